/*
 * Turns gesture callbacks into slider actions. A touch-down inside the knob rectangle sets the
 * shared dragging flag and reports a grab, and scrolls move the knob only while that flag is set.
 * Lifting or cancelling clears the flag and reports a release only if a drag was in progress.
 */
package ee.britebex.android.view.slider;

import android.view.MotionEvent;

import ee.britebex.android.view.BaseGestures;

import utils.TouchUtils;

public final class SliderGestures extends BaseGestures {

    private final SliderParams params;
    private final SliderBounds bounds;
    private final SliderListener listener;

    public SliderGestures(SliderParams params, SliderBounds bounds, SliderListener listener) {
        super();
        this.params = params;
        this.bounds = bounds;
        this.listener = listener;
    }

    @Override public boolean onUp(MotionEvent event) {
        if (params.isDragging()) {
            listener.notifyKnobReleased();
            params.setDragging(false);
            return true;
        } else {
            params.setDragging(false);
        }

        return false;
    }

    @Override public boolean onCancel(MotionEvent event) {
        return onUp(event);
    }

    @Override public boolean onDown(MotionEvent event) {
        if (TouchUtils.contains(event, bounds.getKnobRect())) {
            params.setDragging(true);
            listener.notifyKnobGrabbed();
            return true;
        }
        return false;
    }

    @Override public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        if (params.isDragging()) {
            // GestureDetector's distanceX is the previous x minus the current x, so it is negated
            // to get the knob's movement in screen direction.
            listener.dragBy(-distanceX);
            return true;
        }
        return false;
    }
}
