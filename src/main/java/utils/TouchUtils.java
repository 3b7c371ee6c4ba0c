/*
 * Hit-tests a touch's view-relative x and y against a rect; contains returns the same result as
 * isInside.
 */
package utils;

import android.graphics.RectF;
import android.view.MotionEvent;

/**
 * Touch helpers of the custom views.
 */
public final class TouchUtils {
    private TouchUtils() {
    }

    public static boolean isInside(MotionEvent event, RectF rect) {
        // getX and getY give the first pointer's position in the receiving view's coordinates, and
        // the right and bottom edges count as outside.
        return rect.contains(event.getX(), event.getY());
    }

    public static boolean contains(MotionEvent event, RectF rect) {
        return isInside(event, rect);
    }
}
