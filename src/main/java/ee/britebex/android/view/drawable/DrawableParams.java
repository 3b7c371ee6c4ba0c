/*
 * Holds the drawable and tint choice for a themeable drawable view. loadAttributes reads both from
 * the view's XML attributes, setDrawable can replace the drawable later, and getTintColor picks a
 * theme color from the flag.
 */
package ee.britebex.android.view.drawable;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import ee.britebex.android.view.BaseParams;

import graphics.DrawableUtils;

import app.R;

public final class DrawableParams extends BaseParams {

    public static final Companion Companion = new Companion();

    private final static String TAG = DrawableParams.class.getSimpleName();

    private Drawable drawable;

    private boolean tintEnabled;

    public DrawableParams(Context context) {
        super(context);
    }

    public void loadAttributes(AttributeSet attrs) {
        // Both the default style attribute and the default style resource are zero, so neither is
        // used.
        TypedArray array = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.ThemeableDrawable, 0, 0);
        try {
            Drawable drawable = array.getDrawable(R.styleable.ThemeableDrawable_drawable);
            // A missing drawable attribute leaves the field null, which the drawer treats as
            // nothing to draw; a found one is stored as returned by DrawableUtils.copy.
            this.drawable = drawable != null ? DrawableUtils.copy(drawable) : null;
            tintEnabled = array.getBoolean(R.styleable.ThemeableDrawable_tint_enabled, false);
        }
        finally {
            // Recycling in finally releases the TypedArray even if reading an attribute throws.
            array.recycle();
        }
    }

    public int getTintColor() {
        // With tinting on the accent color is returned, otherwise the foreground color, so a tint
        // is always applied.
        return tintEnabled ? getTheme().getAccentColor() : getTheme().getForegroundColor();
    }

    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;
    }

    public Drawable getDrawable() {
        return drawable;
    }

    public final static class Companion {
        private Companion() {
        }
    }
}
