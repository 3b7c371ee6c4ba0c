/*
 * Paints the slider in three passes: the track left of the knob in the theme's primary colour, the
 * rest of the track in the track colour, then the knob. Each pass reads the knob centre from
 * SliderBounds, so the drawing follows the SliderParams position at draw time.
 */
package ee.britebex.android.view.slider;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;

import ee.britebex.android.view.BaseDrawer;

import helpers.GeometryUtils;

public final class SliderDrawer extends BaseDrawer {

    private final SliderParams params;
    private final SliderBounds bounds;

    public SliderDrawer(SliderParams params, SliderBounds bounds) {
        super();
        this.params = params;
        this.bounds = bounds;
    }

    private void drawLeftTrack(Canvas canvas) {
        int color = params.getTheme().getPrimaryColor();
        // Starts one pixel in from the left edge; the right track likewise ends one pixel in from
        // the right edge.
        PointF start = GeometryUtils.plus(bounds.getLeftCenter(), new PointF(1.0f, 0));
        PointF end = bounds.getKnobCenter();
        drawTrack(canvas, start, end, color);
    }

    /**
     * Track from the knob position to the right end
     */
    private void drawRightTrack(Canvas canvas) {
        int color = params.getTheme().getTrackColor();
        PointF start = bounds.getKnobCenter();
        PointF end = GeometryUtils.minus(bounds.getRightCenter(), new PointF(1.0f, 0));
        drawTrack(canvas, start, end, color);
    }

    private void drawKnob(Canvas canvas) {
        RectF knobRect = bounds.getInnerKnobRect();
        // Fill and border share this radius, half the inner rectangle's height, so the stroke
        // straddles the fill's edge.
        float knobRadius = knobRect.height() / 2f;

        // Draw knob fill
        Paint knobPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        knobPaint.setColor(params.getTheme().getBackgroundColor());
        knobPaint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(knobRect.centerX(), knobRect.centerY(), knobRadius, knobPaint);

        // Draw knob border
        knobPaint.setColor(params.getTheme().getTrackColor());
        knobPaint.setStrokeWidth(bounds.getKnobBorderWidth());
        knobPaint.setStyle(Paint.Style.STROKE);
        canvas.drawCircle(knobRect.centerX(), knobRect.centerY(), knobRadius, knobPaint);
    }

    private void drawTrack(Canvas canvas, PointF start, PointF end, int color) {
        Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        trackPaint.setColor(color);
        trackPaint.setStrokeWidth(bounds.getTrackWidth());
        trackPaint.setStrokeCap(Paint.Cap.ROUND);
        // A round cap extends a line by half its stroke width past each end, so both ends are
        // pulled in by that amount to keep the visible line between start and end.
        float x = bounds.getTrackWidth() / 2f;
        canvas.drawLine(start.x + x, start.y, end.x - x, end.y, trackPaint);
    }

    @Override
    public void draw(Canvas canvas) {
        // The knob is drawn last so it covers the point where the two track segments meet.
        drawLeftTrack(canvas);
        drawRightTrack(canvas);
        drawKnob(canvas);
    }
}
