package animation;

import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

import g9.l_2;
import theming.Theme;
import theming.Themeable;

public final class ThemedAnimation extends AbstractIntAnimation implements Themeable {

    public final int getAnimatedValue(long osTime) {
        return this.evaluateInt(getThemeColor(), osTime);
    }

    /**
     * Applies the selector to the current theme on every call, so setTheme or setColorSelector
     * takes effect on the next frame.
     */
    public final int getThemeColor() {
        return ((Number) colorSelector.j(getTheme())).intValue();
    }

    private Theme theme;

    public Theme getTheme() {
        return this.theme;
    }

    private l_2 colorSelector;

    public final void setColorSelector(l_2 selector) {
        this.colorSelector = selector;
    }

    @Override
    public void setTheme(Theme theme) {
        this.theme = theme;
    }

    public ThemedAnimation(long duration, Interpolator interpolator, Theme theme) {
        super(duration, interpolator);
        this.theme = theme;
        // The default selector returns theme.getColor().
        this.colorSelector = ThemeColorSelector.INSTANCE;
    }

    /**
     * Defaults to a duration of 300 and a DecelerateInterpolator.
     */
    public ThemedAnimation(Theme theme) {
        this(300,theme);
    }

    public ThemedAnimation(long duration, Theme theme) {
        this(duration, new DecelerateInterpolator(), theme);
    }
}
