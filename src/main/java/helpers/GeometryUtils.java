/*
 * Static point and size arithmetic for the custom views; each helper builds and returns a new
 * PointF or SizeF, so its arguments are never changed.
 */
package helpers;

import android.graphics.PointF;
import android.graphics.RectF;
import android.util.SizeF;

/**
 * Point and size helpers of the custom views.
 */
public final class GeometryUtils {
    private GeometryUtils() {
    }

    public static PointF plus(PointF a, PointF b) {
        return new PointF(a.x + b.x, a.y + b.y);
    }

    public static PointF minus(PointF a, PointF b) {
        return new PointF(a.x - b.x, a.y - b.y);
    }

    /**
     * RectF.contains counts the left and top edges as inside but not the right and bottom ones,
     * and it is false for an empty rect.
     */
    public static boolean contains(PointF point, RectF rect) {
        return rect.contains(point.x, point.y);
    }

    /** Smaller by the amount in each direction. */
    public static SizeF shrink(SizeF size, float amount) {
        // Each side loses the full amount, not twice it: 100 x 40 shrunk by 10 is 90 x 30.
        return new SizeF(size.getWidth() - amount, size.getHeight() - amount);
    }
}
