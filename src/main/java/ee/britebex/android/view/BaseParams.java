/*
 * Base of the per-view state objects. It keeps the Context for resource lookups and the current
 * theme, which the owning view replaces through setTheme.
 */
package ee.britebex.android.view;

import android.content.Context;

import theme.Theme;
import theme.Themeable;

/**
 * State of a custom view: its context and theme. Subclasses add their flags and paints.
 */
public abstract class BaseParams implements Themeable {
    private final Context context;
    private Theme theme;

    public BaseParams(Context context) {
        this.context = context;
        // A plain field, so subclass initialisers that read getTheme() already find a theme.
        this.theme = new Theme();
    }

    public final Context getContext() {
        return context;
    }

    @Override
    public Theme getTheme() {
        return theme;
    }

    @Override
    public void setTheme(Theme theme) {
        // Only stores the theme. Redrawing is left to the view, as BaseSelectorView.setTheme
        // invalidates after calling this.
        this.theme = theme;
    }
}
