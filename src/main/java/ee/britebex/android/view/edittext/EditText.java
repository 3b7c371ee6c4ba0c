/*
 * Themed text field whose constructor sets a default theme and a typeface. setTheme then repaints
 * the text, hint, selection highlight, focus underline and cursor from the theme's colors.
 */
package ee.britebex.android.view.edittext;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;

import app.util.ColorKt;

import utils.DimensionUtils;
import theme.Theme;
import theme.Themeable;

public final class EditText extends android.widget.EditText implements Themeable {
    public Theme theme;

    public EditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // getClass() on a null context throws NullPointerException, so this works as a null check
        // before any other setup.
        context.getClass();

        this.theme = new Theme();
        this.setTypeface(DimensionUtils.getTypeface(getContext()));
    }

    private final void setCursorColor(Theme theme) {
        // getTextCursorDrawable exists only from API 29 (Q), so older devices keep the default
        // cursor color.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return;
        }

        Drawable cursorDrawable = getTextCursorDrawable();
        // A field with no cursor drawable returns null here, and nothing is tinted.
        if (cursorDrawable == null) {
            return;
        }

        cursorDrawable.setTint(theme.getAccentColor());
    }

    private final void setUnderlineColor(Theme theme) {
        // focused / not focused
        int[][] states = new int[][]{new int[]{android.R.attr.state_focused}, new int[]{-android.R.attr.state_focused}};
        // ColorStateList uses the first state set that matches. A focused field gets the accent
        // color; any other field gets the inactive color.
        int[] colors = new int[]{theme.getAccentColor(), theme.getInactiveColor()};
        this.setBackgroundTintList(new ColorStateList(states, colors));
    }

    public Theme getTheme() {
        return this.theme;
    }

    @Override
    public void setTheme(Theme theme) {
        // Throws on a null theme before any field or color changes, so a partial update cannot
        // happen.
        theme.getClass();
        this.theme = theme;
        int textColor = theme.getTextColor();
        this.setTextColor(textColor);
        // hint color is halfway between the text color and the background color
        this.setHintTextColor(ColorKt.blend(textColor, theme.getBackgroundColor(), 0.5F));
        this.setHighlightColor(theme.getAccentColor());
        this.setUnderlineColor(theme);
        this.setCursorColor(theme);
    }
}
