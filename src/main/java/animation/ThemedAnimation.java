/*
 * Animates a color taken from a theme. Each call to getAnimatedValue reads the color again by
 * running the selector on the current theme, then passes that color and the reversed progress to
 * evaluateInt. Because nothing is cached, a new theme from setTheme or a new selector applies on
 * the next call.
 */
package animation;

import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

import kotlin.jvm.functions.Function1;
import theme.Theme;
import theme.Themeable;

public final class ThemedAnimation extends AbstractIntAnimation implements Themeable {

    public final int getAnimatedValue(long osTime) {
        return this.evaluateInt(getThemeColor(), osTime);
    }

    public final int getThemeColor() {
        return ((Number) colorSelector.invoke(getTheme())).intValue();
    }

    private Theme theme;

    public Theme getTheme() {
        return this.theme;
    }

    private Function1 colorSelector;

    public final void setColorSelector(Function1 selector) {
        this.colorSelector = selector;
    }

    @Override
    public void setTheme(Theme theme) {
        this.theme = theme;
    }

    public ThemedAnimation(long duration, Interpolator interpolator, Theme theme) {
        super(duration, interpolator);
        this.theme = theme;
        this.colorSelector = ThemeColorSelector.INSTANCE;
    }

    public ThemedAnimation(Theme theme) {
        // Uses duration 300 and a DecelerateInterpolator, by way of the two-argument constructor.
        this(300,theme);
    }

    public ThemedAnimation(long duration, Theme theme) {
        this(duration, new DecelerateInterpolator(), theme);
    }
}
