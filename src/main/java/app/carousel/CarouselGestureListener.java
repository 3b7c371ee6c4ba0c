/*
 * Turns GestureDetector callbacks into CarouselListener events by hit-testing touch points against
 * the current CarouselBounds rectangles and reading the pressed flag in CarouselState. Touches are
 * taken only inside the visible strip. The trailing square handles taps and long presses whether
 * or not the strip is pressed, while items answer taps only while it is pressed. Drags and flings
 * that start in the visible strip are passed on as horizontal distance and velocity.
 */
package app.carousel;

import theme.Theme;

import android.graphics.PointF;
import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.MotionEvent;

import kotlin.jvm.internal.Intrinsics;

public final class CarouselGestureListener implements GestureDetector.OnGestureListener {
    private final CarouselBounds bounds;
    private final CarouselListener listener;
    private final CarouselState state;

    public CarouselGestureListener(CarouselState params, CarouselBounds bounds, CarouselListener listener) {
        Intrinsics.checkNotNullParameter(params, "params");
        Intrinsics.checkNotNullParameter(bounds, "bounds");
        Intrinsics.checkNotNullParameter(listener, "listener");
        this.state = params;
        this.bounds = bounds;
        this.listener = listener;
    }

    /**
     * Returns the first item whose on-screen rect holds the point, or null if none does; items
     * scrolled out of view have no rect and are skipped.
     */
    private final Integer findItemAt(PointF location) {
        int index = 0;
        for (Theme item : state.getItems()) {
            int itemIndex = index;
            index++;
            RectF itemRect = bounds.getItemRect(itemIndex);
            if (itemRect != null && isPointInRect(location, itemRect)) {
                return itemIndex;
            }
        }
        return null;
    }

    private final PointF toPoint(MotionEvent event) {
        return new PointF(event.getX(), event.getY());
    }

    private final boolean rectContains(RectF rect, PointF location) {
        return rect.contains(location.x, location.y);
    }

    private final boolean isPointInRect(PointF location, RectF rect) {
        return rectContains(rect, location);
    }

    @Override
    public boolean onDown(MotionEvent e) {
        Intrinsics.checkNotNullParameter(e, "e");
        // Reduces to: inside the visible strip and either already pressed or on the trailing
        // square. Anywhere else it returns false and leaves the touch unclaimed.
        if ((state.isPressed() || !isPointInRect(toPoint(e), bounds.getVisibleRect()) || isPointInRect(toPoint(e), bounds.getTrailingRect())) && isPointInRect(toPoint(e), bounds.getVisibleRect())) {
            listener.onTouchDown();
            return true;
        }
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
        Intrinsics.checkNotNullParameter(e, "e");
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        Intrinsics.checkNotNullParameter(e, "e");
        // The trailing square fires onTap regardless of the pressed flag; an item tap needs both
        // the pressed state and a hit.
        if (isPointInRect(toPoint(e), bounds.getTrailingRect())) {
            listener.onTap();
        } else {
            if (!state.isPressed()) {
                return false;
            }
            Integer itemIndex = findItemAt(toPoint(e));
            if (itemIndex == null) {
                return false;
            }
            listener.onItemSelected(itemIndex.intValue());
        }
        return true;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        Intrinsics.checkNotNullParameter(e2, "e2");
        // e1 is null on an incomplete event stream, and the drag must begin inside the visible
        // strip.
        if (e1 == null || !isPointInRect(toPoint(e1), bounds.getVisibleRect())) {
            return false;
        }
        // distanceX is the change since the previous scroll callback (last x minus current x), so
        // it is positive when the finger moves left.
        listener.onScroll(distanceX);
        return true;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        Intrinsics.checkNotNullParameter(e, "e");
        if (isPointInRect(toPoint(e), bounds.getTrailingRect())) {
            listener.onLongPress();
        }
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        Intrinsics.checkNotNullParameter(e2, "e2");
        // Needs a speed strictly above 250 px/s, so exactly 250 is ignored. The velocity passed on
        // is halved: -1200 becomes -600.
        if (e1 == null || !(Math.abs(velocityX) > 250.0f) || !isPointInRect(toPoint(e1), bounds.getVisibleRect())) {
            return false;
        }
        listener.onFling(velocityX / 2.0f);
        return true;
    }
}
