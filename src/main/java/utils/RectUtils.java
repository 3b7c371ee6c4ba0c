/*
 * Rectangle helpers for layout and drawing. Each returns a new object and leaves its arguments
 * untouched. centeredRect and alignCenter place a rect on another's centre, while expand, inset
 * and insetRect change a rect's size about its own edges. getSize returns toSizeF's result, and
 * scaleRect returns alignCenter's result.
 */
package utils;

import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.SizeF;

/**
 * Rectangle helpers of the custom views.
 */
public final class RectUtils {
    private RectUtils() {
    }

    /** Rounded outwards to whole pixels. */
    public static Rect toRect(RectF rect) {
        Rect result = new Rect();
        // roundOut floors left and top and ceils right and bottom, so 0.2, 0.2, 9.6, 9.1 becomes
        // 0, 0, 10, 10.
        rect.roundOut(result);
        return result;
    }

    public static RectF toRectF(RectF rect) {
        return new RectF(rect);
    }

    public static SizeF toSizeF(RectF rect) {
        return new SizeF(rect.width(), rect.height());
    }

    public static SizeF getSize(RectF rect) {
        return toSizeF(rect);
    }

    /** A rect of the given size with the same centre as the given rect. */
    public static RectF centeredRect(RectF rect, SizeF size) {
        // Example: a rect spanning 0 to 100 across and a width of 40 give left 50 - 20 = 30 and
        // right 70.
        float left = rect.centerX() - size.getWidth() / 2f;
        float top = rect.centerY() - size.getHeight() / 2f;
        return new RectF(left, top, left + size.getWidth(), top + size.getHeight());
    }

    /** The inner rect moved so that its centre is the outer rect's centre. */
    public static RectF alignCenter(RectF outer, RectF inner) {
        RectF result = new RectF(inner);
        // Moves the rect without resizing it: inner 0,0,20,10 in outer 0,0,100,100 is offset by 40
        // and 45, giving 40,45,60,55.
        result.offset(outer.centerX() - inner.centerX(), outer.centerY() - inner.centerY());
        return result;
    }

    public static RectF scaleRect(RectF outer, RectF inner) {
        // Gives the inner rect re-centred, with its size unchanged.
        return alignCenter(outer, inner);
    }

    /** Grown by the margin on every side. */
    public static RectF expand(RectF rect, float margin) {
        return new RectF(rect.left - margin, rect.top - margin, rect.right + margin, rect.bottom + margin);
    }

    /** Where drawText puts text that fills the rect: its left end on its baseline (bottom). */
    public static PointF getTextOrigin(RectF rect) {
        return new PointF(rect.left, rect.bottom);
    }

    public static PointF center(RectF rect) {
        return new PointF(rect.centerX(), rect.centerY());
    }

    /** Shrunk by the amount on every side. */
    public static RectF inset(RectF rect, float amount) {
        // The width falls by twice the amount; an amount larger than half a side leaves right
        // below left, which is an inverted rect.
        return new RectF(rect.left + amount, rect.top + amount, rect.right - amount, rect.bottom - amount);
    }

    /** Shrunk by half a pixel on every side, so a 1 px stroke stays inside. */
    public static RectF insetRect(RectF rect) {
        return new RectF(rect.left + 0.5f, rect.top + 0.5f, rect.right - 0.5f, rect.bottom - 0.5f);
    }
}
