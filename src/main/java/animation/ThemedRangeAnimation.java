/*
 * Animates between two colors read from the theme by separate start and end selectors, blended by
 * interpolated progress. Both selectors run again on every getAnimatedValue call, so setTheme or a
 * new selector takes effect at once. The selector must return a Number, since its result is
 * unboxed through Number.
 */
package animation;

import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

import kotlin.jvm.functions.Function1;
import theme.Theme;
import theme.Themeable;

public final class ThemedRangeAnimation extends IntRangeAnimation implements Themeable {

    public final int getAnimatedValue(long time) {
        // The start and end colors are read on each call, so both follow the theme held at call
        // time.
        return this.interpolateBetween(getStartColor(), getEndColor(), time);
    }

    public final int getStartColor() {
        return ((Number) startColorSelector.invoke(getTheme())).intValue();
    }

    private Theme theme;

    public Theme getTheme() {
        return this.theme;
    }

    public final int getEndColor() {
        return ((Number) endColorSelector.invoke(getTheme())).intValue();
    }

    private Function1 startColorSelector;

    public final void setStartColorSelector(Function1 selector) {
        this.startColorSelector = selector;
    }

    @Override
    public void setTheme(Theme theme) {
        this.theme = theme;
    }

    private Function1 endColorSelector;

    public final void setEndColorSelector(Function1 selector) {
        this.endColorSelector = selector;
    }

    public ThemedRangeAnimation(long duration, Interpolator interpolator, Theme theme) {
        super(duration,interpolator);
        this.theme = theme;
        // Both default selectors read theme.getColor(); setStartColorSelector and
        // setEndColorSelector replace them one at a time.
        this.startColorSelector = StartColorSelector.INSTANCE;
        this.endColorSelector = EndColorSelector.INSTANCE;
    }

    public ThemedRangeAnimation(Theme theme) {
        // Uses duration 300 and a DecelerateInterpolator, by way of the two-argument constructor.
        this(300,theme);
    }

    public ThemedRangeAnimation(long duration, Theme theme) {
        this(duration, new DecelerateInterpolator(), theme);
    }
}
