/*
 * Draws three lines that morph into a left-pointing arrow, in place of the button's usual content.
 * drawContent reads the morph fraction at the frame time and lays the lines out inside the default
 * icon rect. While the morph runs, it asks for another frame.
 */
package burgerback;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import ee.britebex.android.view.button.ButtonBounds;
import ee.britebex.android.view.button.ButtonDrawer;

import kotlin.jvm.functions.Function0;

/**
 * Draws a burger icon (three bars) that morphs into a back arrow, in place of text and icon.
 */
public final class BurgerBackRenderer extends ButtonDrawer {
    private final BurgerBackParams params;
    private final ButtonBounds bounds;
    private final Function0 invalidate;

    public BurgerBackRenderer(BurgerBackParams params, ButtonBounds bounds, Function0 invalidate) {
        super(params, bounds, invalidate);
        this.params = params;
        this.bounds = bounds;
        this.invalidate = invalidate;
    }

    @Override
    protected void drawContent(Canvas canvas, int textIconColor, long timeMillis) {
        float morph = params.getAnimation().getValue(timeMillis, params.isBackButton());
        RectF icon = bounds.getDefaultIconRect();
        // Insets are a sixth of the width on each side; the gap is a quarter of the height.
        // Example: a 48 by 48 rect at the origin gives left 8, right 40, gap 12, cy 24 and a
        // stroke width of 4.
        float left = icon.left + icon.width() / 6f;
        float right = icon.right - icon.width() / 6f;
        float gap = icon.height() / 4f;
        float cy = icon.centerY();
        Paint paint = params.getStrokePaint();
        // The paint comes from the params and is shared, so its stroke width is saved here and
        // restored after drawing.
        float strokeWidth = paint.getStrokeWidth();
        paint.setStrokeWidth(icon.height() / 12f);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(textIconColor);
        // The middle bar stays; the outer bars swing from full width to the arrow head's sides.
        canvas.drawLine(left, cy, right, cy, paint);
        float headRight = left + gap;
        // At 0 this is the top bar from (left, cy - gap) to (right, cy - gap). At 1 it runs from
        // the tip (left, cy) to (left + gap, cy - gap). In the 48 example at 0.5 it runs from (8,
        // 18) to (30, 12).
        canvas.drawLine(left, lerp(cy - gap, cy, morph), lerp(right, headRight, morph), cy - gap, paint);
        canvas.drawLine(left, lerp(cy + gap, cy, morph), lerp(right, headRight, morph), cy + gap, paint);
        paint.setStrokeWidth(strokeWidth);
        if (params.getAnimation().isAnimating(timeMillis)) {
            invalidate.invoke();
        }
    }

    private static float lerp(float from, float to, float fraction) {
        return from + (to - from) * fraction;
    }
}
