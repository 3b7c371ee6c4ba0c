/*
 * Wires a params object, bounds and a drawer into a BaseSelectorView and exposes the drawable. The
 * drawer is built with the same params and bounds instances the view returns, so attributes loaded
 * afterwards and drawables set later are what it draws.
 */
package ee.britebex.android.view.drawable;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import ee.britebex.android.view.BaseSelectorView;

/**
 * A view that draws a drawable and tints it with a theme color
 */
public final class ThemeableDrawable extends BaseSelectorView {

    private final DrawableParams params;

    private final DrawableBounds bounds;

    private final ThemeableDrawer drawer;

    public ThemeableDrawable(Context context, AttributeSet attrs) {
        super(context, attrs);

        params = new DrawableParams(context);
        bounds = new DrawableBounds();
        drawer = new ThemeableDrawer(getParams(), getBounds());

        // Attributes go into the shared params last; the drawer reads params only when drawing.
        getParams().loadAttributes(attrs);
    }

    @Override
    protected DrawableParams getParams() {
        return params;
    }

    @Override
    protected DrawableBounds getBounds() {
        return bounds;
    }

    @Override
    protected ThemeableDrawer getDrawer() {
        return drawer;
    }

    public void setDrawable(Drawable drawable) {
        getParams().setDrawable(drawable);
        // postInvalidate queues a redraw and, unlike invalidate, may be called off the UI thread.
        postInvalidate();
    }

    public Drawable getDrawable() {
        return getParams().getDrawable();
    }
}
