/*
 * Base of the objects that paint a custom view. A drawer that animates calls requestRedraw to get
 * further frames.
 */
package ee.britebex.android.view;

import android.graphics.Canvas;

import app.config.RedrawListener;

/**
 * Draws a custom view from its params and bounds.
 */
public abstract class BaseDrawer {
    /**
     * May be null, and requestRedraw then does nothing.
     */
    private final RedrawListener redrawListener;

    public BaseDrawer() {
        this(null);
    }

    public BaseDrawer(RedrawListener redrawListener) {
        this.redrawListener = redrawListener;
    }

    public abstract void draw(Canvas canvas);

    /**
     * Asks the listener given at construction, if any, for the next frame.
     */
    public final void requestRedraw() {
        if (redrawListener != null) redrawListener.requestRedraw();
    }
}
