/*
 * Canvas drawing shortcuts that take a point or a single radius in place of separate coordinates.
 */
package utils;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;

/**
 * Canvas helpers of the custom views.
 */
public final class CanvasUtils {
    private CanvasUtils() {
    }

    public static void drawText(Canvas canvas, String text, PointF origin, Paint paint) {
        // The origin's y is the text's baseline, not its top.
        canvas.drawText(text, origin.x, origin.y, paint);
    }

    public static void drawRoundRect(Canvas canvas, RectF rect, float radius, Paint paint) {
        // One radius serves both corner axes, so the corners are always circular and never
        // elliptical.
        canvas.drawRoundRect(rect, radius, radius, paint);
    }
}
