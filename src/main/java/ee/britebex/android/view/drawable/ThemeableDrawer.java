/*
 * Draws the params' drawable into the current bounds, tinted by a theme color on each draw.
 * Nothing is drawn while the drawable is null.
 */
package ee.britebex.android.view.drawable;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;

import ee.britebex.android.view.BaseDrawer;

import utils.RectUtils;

public final class ThemeableDrawer extends BaseDrawer {

    public static final Companion Companion = new Companion();

    private final static String TAG = ThemeableDrawer.class.getSimpleName();

    private final DrawableParams params;

    private final DrawableBounds bounds;

    public ThemeableDrawer(DrawableParams params, DrawableBounds bounds) {
        this.params = params;
        this.bounds = bounds;
    }

    private ColorFilter createColorFilter() {
        // MULTIPLY scales each pixel channel by the tint, so a white pixel becomes exactly the
        // tint color, a mid grey one a half-darkened tint, and black stays black.
        return new PorterDuffColorFilter(params.getTintColor(), PorterDuff.Mode.MULTIPLY);
    }

    @Override
    public void draw(Canvas canvas) {
        Drawable drawable = params.getDrawable();
        if (drawable == null) return;
        // Bounds and filter are reapplied on every draw, so size and theme color changes show up
        // without extra calls; the drawable object itself is modified.
        drawable.setBounds(RectUtils.toRect(bounds));
        drawable.setColorFilter(createColorFilter());
        drawable.draw(canvas);
    }

    public final static class Companion {
        private Companion() {
        }
    }
}
