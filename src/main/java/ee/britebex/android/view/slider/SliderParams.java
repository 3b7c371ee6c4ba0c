/*
 * Mutable state shared by the slider's bounds, drawer, gestures and view: the knob position as a
 * fraction from 0 to 1, and whether a knob drag is in progress.
 */
package ee.britebex.android.view.slider;

import android.content.Context;

import ee.britebex.android.view.BaseParams;

public final class SliderParams extends BaseParams {
    private float position = 0f;
    private boolean dragging = false;

    public SliderParams(Context context) {
        super(context);
    }

    public final float getPosition() {
        return position;
    }

    public final boolean isDragging() {
        return dragging;
    }

    public final void setDragging(boolean dragging) {
        this.dragging = dragging;
    }

    public final void setPosition(float position) {
        this.position = position;
    }
}
