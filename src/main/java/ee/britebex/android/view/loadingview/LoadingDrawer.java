/*
 * Draws one frame of the loading line per draw call. It checks the params' running and finish
 * state, then derives color, alpha and both end points from the animation for the current time.
 * The start point follows the grow scale and the end point the shrink scale, so the line extends
 * rightwards and its left end then catches up. Each frame that is drawn ends by calling
 * requestRedraw.
 */
package ee.britebex.android.view.loadingview;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.os.SystemClock;

import app.config.RedrawListener;

import ee.britebex.android.view.BaseDrawer;

import kotlin.jvm.functions.Function0;

public final class LoadingDrawer extends BaseDrawer {

    private final LoadingParams params;

    private final LoadingBounds bounds;

    private final LoadingAnimation animation;

    private final Paint paint;

    public LoadingDrawer(LoadingParams params, LoadingBounds bounds,
                         LoadingAnimation animation,
                         RedrawListener redrawListener) {
        super(redrawListener);

        this.params = params;
        this.bounds = bounds;
        this.animation = animation;

        paint = createPaint();
    }

    @Override
    public void draw(Canvas canvas) {
        // Returning here also skips requestRedraw at the end.
        if (!params.isRunning()) return;
        long timeNow = SystemClock.uptimeMillis();
        Long fadeStart = params.getFadeStart();
        // After requestFinish, frames continue until the cycle position falls below the one at
        // which finish was requested; e.g. requested at 500, a frame at 20 ends it. The callback
        // then fires and nothing is drawn.
        if (fadeStart != null && animation.isBefore(timeNow, fadeStart)) {
            Function0 callback = params.getOnFinished();
            if (callback != null) callback.invoke();
            return;
        }

        updatePaint(timeNow);

        PointF start = getStartPoint(timeNow);
        PointF end = getEndPoint(timeNow);
        drawLine(canvas, start, end, paint);

        requestRedraw();
    }

    private Paint createPaint() {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeWidth(bounds.getStrokeWidth());
        paint.setStrokeCap(Paint.Cap.ROUND);
        return paint;
    }

    private void updatePaint(long timeNow) {
        // Stroke width is recomputed from bounds on every frame, not only at construction.
        paint.setStrokeWidth(bounds.getStrokeWidth());
        paint.setColor(getColor());
        // Fade alpha in 0..1 is scaled to the paint's 0..255 range, e.g. 0.5 gives 127.
        paint.setAlpha((int) (animation.getFadeAlpha(timeNow) * 255));
    }

    private int getColor() {
        return params.getTheme().getSecondaryColor();
    }

    private PointF getStartPoint(long timeNow) {
        return bounds.getPositionAt(animation.getGrowScale(timeNow));
    }

    private PointF getEndPoint(long timeNow) {
        return bounds.getPositionAt(animation.getShrinkScale(timeNow));
    }

    private void drawLine(Canvas canvas, PointF start, PointF end, Paint paint) {
        canvas.drawLine(start.x, start.y, end.x, end.y, paint);
    }
}
