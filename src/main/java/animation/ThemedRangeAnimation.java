package animation;

import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

import g9.l_2;
import theming.Theme;
import theming.Themeable;

public final class ThemedRangeAnimation extends IntRangeAnimation implements Themeable {

    /**
     * Both colors are looked up from the theme on every call, so a theme change during the
     * animation shifts the blend.
     */
    public final int getAnimatedValue(long time) {
        return this.interpolateBetween(getStartColor(), getEndColor(), time);
    }

    public final int getStartColor() {
        return ((Number) startColorSelector.j(getTheme())).intValue();
    }

    private Theme theme;

    public Theme getTheme() {
        return this.theme;
    }

    public final int getEndColor() {
        return ((Number) endColorSelector.j(getTheme())).intValue();
    }

    private l_2 startColorSelector;

    /**
     * Replaces only the start color lookup; the end selector is unchanged.
     */
    public final void setStartColorSelector(l_2 selector) {
        this.startColorSelector = selector;
    }

    @Override
    public void setTheme(Theme theme) {
        this.theme = theme;
    }

    private l_2 endColorSelector;

    public final void setEndColorSelector(l_2 selector) {
        this.endColorSelector = selector;
    }

    /**
     * Both default selectors return theme.getColor(). Until one is replaced, start and end are the
     * same color and the blend stays constant.
     */
    public ThemedRangeAnimation(long duration, Interpolator interpolator, Theme theme) {
        super(duration,interpolator);
        this.theme = theme;
        this.startColorSelector = StartColorSelector.INSTANCE;
        this.endColorSelector = EndColorSelector.INSTANCE;
    }

    public ThemedRangeAnimation(Theme theme) {
        // Defaults to a duration of 300 and a DecelerateInterpolator.
        this(300,theme);
    }

    public ThemedRangeAnimation(long duration, Theme theme) {
        this(duration, new DecelerateInterpolator(), theme);
    }
}
