/*
 * Gathers a view's animations and theme-dependent parts. Subclasses register their animations and
 * attach the objects that need the theme. The view then polls isAnimating and hands theme changes
 * to setTheme, which passes them on.
 */
package ee.britebex.android.view;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import animation.InterpolatedAnimation;

import theme.Theme;
import theme.Themeable;

/**
 * The animations of one view: registered ones count for isAnimating, attached themeables get
 * each new theme.
 */
public class BaseAnimations implements Themeable {
    private final List<InterpolatedAnimation> animations = new ArrayList<>();
    private final List<Themeable> themedObjects = new ArrayList<>();
    private Theme theme;

    public BaseAnimations() {
        this(new Theme());
    }

    public BaseAnimations(Theme theme) {
        this.theme = theme;
    }

    protected final void register(InterpolatedAnimation... items) {
        // Adding the same animation twice keeps both entries; isAnimating still gives the same
        // answer.
        animations.addAll(Arrays.asList(items));
    }

    protected final void attach(Themeable... items) {
        themedObjects.addAll(Arrays.asList(items));
    }

    /**
     * True while any registered animation runs.
     */
    public boolean isAnimating(long time) {
        for (InterpolatedAnimation animation : animations) {
            // Stops at the first running animation. With none registered the result is false.
            if (animation.isAnimating(time)) return true;
        }
        return false;
    }

    @Override
    public Theme getTheme() {
        return theme;
    }

    @Override
    public void setTheme(Theme theme) {
        // The theme is stored first, then given to the attached items in attach order.
        this.theme = theme;
        for (Themeable item : themedObjects) {
            item.setTheme(theme);
        }
    }
}
