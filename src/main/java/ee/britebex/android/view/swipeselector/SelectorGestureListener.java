package ee.britebex.android.view.swipeselector;

import android.graphics.PointF;
import android.os.SystemClock;
import android.view.MotionEvent;

import ee.britebex.android.view.BaseGestures;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/**
 * A drag moves the labels with the finger; on lift or fling the nearest label (in the fling's
 * direction) is selected. A tap on an arrow selects the neighbour on that side.
 */
public final class SelectorGestureListener extends BaseGestures {
    private final SwipeSelectorParams params;
    private final SwipeBounds bounds;
    private final SwipeAnimations animations;
    private final Function0 invalidate;
    private boolean dragging;

    public SelectorGestureListener(SwipeSelectorParams params, SwipeBounds bounds, SwipeAnimations animations, Function0 invalidate) {
        super();
        this.params = params;
        this.bounds = bounds;
        this.animations = animations;
        this.invalidate = invalidate;
    }

    @Override
    public boolean onDown(MotionEvent event) {
        return !params.getLabels().isEmpty();
    }

    @Override
    public boolean onSingleTapUp(MotionEvent event) {
        PointF point = new PointF(event.getX(), event.getY());
        if (bounds.isOnLeftArrow(point) && !params.isLeftArrowHidden()) {
            select(params.getSelection() - 1);
            return true;
        }
        if (bounds.isOnRightArrow(point) && !params.isRightArrowHidden()) {
            select(params.getSelection() + 1);
            return true;
        }
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        if (!dragging) {
            dragging = true;
            animations.cancelPositionAnimation();
            SelectorInteractionListener listener = params.getInteractionListener();
            if (listener != null) listener.onInteraction(true);
        }
        // distanceX is the previous minus the current x: a drag to the left shows later labels.
        float position = bounds.getPosition() + distanceX;
        float max = bounds.positionForIndex(params.getLastIndex());
        params.setLeftLimitReached(position < 0f);
        params.setRightLimitReached(position > max);
        bounds.setPosition(Math.max(0f, Math.min(max, position)));
        invalidate.invoke();
        return true;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        if (!dragging) return false;
        int index = bounds.getSelectedIndex();
        float indexPosition = bounds.positionForIndex(index);
        if (velocityX < 0 && bounds.getPosition() > indexPosition) index++;
        else if (velocityX > 0 && bounds.getPosition() < indexPosition) index--;
        endDrag();
        select(Math.max(0, Math.min(params.getLastIndex(), index)));
        return true;
    }

    @Override
    public boolean onUp(MotionEvent event) {
        if (!dragging) return false;
        endDrag();
        select(bounds.getSelectedIndex());
        return true;
    }

    @Override
    public boolean onCancel(MotionEvent event) {
        return onUp(event);
    }

    private void endDrag() {
        dragging = false;
        long now = SystemClock.uptimeMillis();
        // An edge held at its end fades out once the finger lifts.
        if (params.isLeftLimitReached()) animations.flashLeftEdge(now);
        if (params.isRightLimitReached()) animations.flashRightEdge(now);
        params.setLeftLimitReached(false);
        params.setRightLimitReached(false);
        SelectorInteractionListener listener = params.getInteractionListener();
        if (listener != null) listener.onInteraction(false);
    }

    /**
     * Slides to the label, shows or hides the arrows that change, and reports a new selection.
     */
    private void select(int index) {
        long now = SystemClock.uptimeMillis();
        boolean leftHidden = params.isLeftArrowHidden();
        boolean rightHidden = params.isRightArrowHidden();
        int previous = params.getSelection();
        params.setSelection(index);
        animations.animatePositionTo(bounds.positionForIndex(index), now);
        bounds.syncPositionWithSelection();
        if (leftHidden != params.isLeftArrowHidden()) {
            if (leftHidden) animations.showLeftArrow(now); else animations.hideLeftArrow(now);
        }
        if (rightHidden != params.isRightArrowHidden()) {
            if (rightHidden) animations.showRightArrow(now); else animations.hideRightArrow(now);
        }
        invalidate.invoke();
        Function1 listener = params.getOnSelectionChanged();
        if (index != previous && listener != null) {
            listener.invoke(index);
        }
    }
}
