/*
 * Adapter over GestureDetector.OnGestureListener: every callback returns false or does nothing, so
 * subclasses override only what they need. Two extra hooks cover lifts and cancels.
 */
package ee.britebex.android.view;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Gesture callbacks of a custom view, all ignored by default. GestureDetector reports no lift or
 * cancel, so BaseSelectorView calls onUp and onCancel itself.
 */
public class BaseGestures implements GestureDetector.OnGestureListener {

    public boolean onUp(MotionEvent event) {
        // Called for every ACTION_UP; the result is ORed into the view's touch result.
        return false;
    }

    public boolean onCancel(MotionEvent event) {
        // Called for every ACTION_CANCEL, so a subclass can undo a press that will not end in a
        // lift.
        return false;
    }

    @Override
    public boolean onDown(MotionEvent event) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent event) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent event) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent event) {
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }
}
