/*
 * Holds a theme and a growing list of themeables. Every setTheme stores the theme and then assigns
 * it to each registered item in registration order, so an item registered after a setTheme keeps
 * its own theme until the next call.
 */
package theme;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A LinearLayout that passes its theme on to the themeables registered with setThemeables.
 */
public class ThemeableLinearLayout extends LinearLayout implements Themeable {
    private final List<Themeable> themeables = new ArrayList<>();
    private Theme theme = new Theme();

    public ThemeableLinearLayout(Context context, AttributeSet attrs, int style) {
        super(context, attrs, style);
    }

    /**
     * Adds to those registered before, so a subclass can register its own views after its base.
     */
    public final void setThemeables(Themeable... items) {
        // Nothing removes or deduplicates entries, so an item passed twice is given each theme
        // twice.
        themeables.addAll(Arrays.asList(items));
    }

    @Override
    public Theme getTheme() {
        return theme;
    }

    @Override
    public void setTheme(Theme theme) {
        this.theme = theme;
        for (Themeable item : themeables) {
            item.setTheme(theme);
        }
    }
}
