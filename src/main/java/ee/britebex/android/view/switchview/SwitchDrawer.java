/*
 * Paints the switch on each draw pass: a filled rounded track, an outlined thumb inside it and a
 * centered ON/OFF label, each colored by SwitchParams for one timestamp. A part whose color comes
 * back null is skipped. While the animator still reports running, it asks the view to redraw, so
 * each frame advances the fade until it ends.
 */
package ee.britebex.android.view.switchview;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;

import ee.britebex.android.view.BaseDrawer;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import utils.CanvasUtils;
import utils.RectUtils;

public final class SwitchDrawer extends BaseDrawer {
    private final Function0<Unit> invalidate;
    private final SwitchBounds bounds;
    private final SwitchParams params;

    public SwitchDrawer(SwitchParams params, SwitchBounds bounds, Function0<Unit> invalidate) {
        super();
        this.params = params;
        this.bounds = bounds;
        this.invalidate = invalidate;
    }

    private final void drawLabel(long time, Canvas canvas) {
        int textColor = this.params.getTextColor(time);
        String stateLabel = this.params.getStateLabel();
        Paint textPaint = this.params.getTextPaint();
        // Text size follows the current track height, so it is reset on every pass.
        textPaint.setTextSize(this.bounds.getTextSize());
        textPaint.setColor(textColor);
        CanvasUtils.drawText(canvas, stateLabel, this.bounds.measureText(stateLabel, textPaint), textPaint);
    }

    private final void drawThumb(long time, Canvas canvas) {
        Integer thumbColor = this.params.getThumbColor(time);
        if (thumbColor != null) {
            RectF thumbBounds = this.bounds.getThumbBounds();
            Paint strokePaint = this.params.getStrokePaint();
            strokePaint.setColor(thumbColor);
            // Half the height makes the ends fully round: a 40 px tall thumb gets a radius of 20.
            float radius = thumbBounds.height() / 2.0f;
            CanvasUtils.drawRoundRect(canvas, RectUtils.insetRect(thumbBounds), radius, strokePaint);
        }
    }

    private final void drawTrack(long time, Canvas canvas) {
        Integer trackColor = this.params.getTrackColor(time);
        if (trackColor != null) {
            RectF trackBounds = this.bounds.getTrackBounds();
            Paint fillPaint = this.params.getFillPaint();
            fillPaint.setColor(trackColor);
            float radius = trackBounds.height() / 2.0f;
            CanvasUtils.drawRoundRect(canvas, RectUtils.insetRect(trackBounds), radius, fillPaint);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // Every part reads its color at this one instant, so track, thumb and label stay in step
        // within a frame.
        long startTime = SystemClock.uptimeMillis();
        // The thumb's outline lies inside the track, so it is drawn over the track's fill.
        drawTrack(startTime, canvas);
        drawThumb(startTime, canvas);
        drawLabel(startTime, canvas);
        // Without this request the fade would freeze at its current color until something else
        // redraws the view.
        if (this.params.getAnimator().isAnimating(startTime)) {
            this.invalidate.invoke();
        }
    }
}
