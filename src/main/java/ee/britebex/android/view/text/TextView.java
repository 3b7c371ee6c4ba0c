package ee.britebex.android.view.text;

import android.content.Context;
import android.util.AttributeSet;

import theme.Theme;
import theme.Themeable;

/**
 * A TextView in the theme's text colour, or its accent colour while highlighted.
 */
public class TextView extends android.widget.TextView implements Themeable {
    private Theme theme = new Theme();
    private boolean highlighted;

    public TextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    protected void setColor(Theme theme) {
        setTextColor(highlighted ? theme.getAccentColor() : theme.getTextColor());
    }

    public boolean isHighlighted() {
        return highlighted;
    }

    public void setHighlighted(boolean value) {
        highlighted = value;
        setColor(theme);
    }

    @Override
    public Theme getTheme() {
        return theme;
    }

    @Override
    public void setTheme(Theme theme) {
        this.theme = theme;
        setColor(theme);
    }
}
