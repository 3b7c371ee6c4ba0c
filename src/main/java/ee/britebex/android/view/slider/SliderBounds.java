/*
 * Maps the slider's 0 to 1 position onto pixels inside the view rectangle held by BaseBounds. The
 * knob is a circle whose diameter is the bar height, and its centre travels between left + radius
 * and right - radius, so it never crosses the edges.
 */
package ee.britebex.android.view.slider;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.RectF;

import ee.britebex.android.view.BaseBounds;

import app.util.ContextKt;

public final class SliderBounds extends BaseBounds {
    public static final Companion Companion = new Companion();

    private final SliderParams params;
    private final float trackWidth;
    private final float knobBorderWidth;

    public SliderBounds(Context context, SliderParams params) {
        super();
        this.params = params;
        this.trackWidth = ContextKt.dpToPx(4f, context);
        this.knobBorderWidth = ContextKt.dpToPx(3f, context);
    }

    public final float getTrackLength() {
        return getMaxX() - getMinX();
    }

    public final float getKnobBorderWidth() {
        return knobBorderWidth;
    }

    public final RectF getKnobRect() {
        return new RectF(getKnobX() - getKnobRadius(), top, getKnobX() + getKnobRadius(), bottom);
    }

    public final RectF getInnerKnobRect() {
        // Insetting by half the border width keeps the border stroke, which is centred on the
        // circle outline, inside the outer knob rectangle.
        float inset = knobBorderWidth / 2f;
        RectF rect = getKnobRect();

        return new RectF(rect.left + inset,
                rect.top + inset,
                rect.right - inset,
                rect.bottom - inset);
    }

    public final float getBarHeight() {
        return height();
    }

    public final float getMaxX() {
        return getRightCenter().x - getKnobRadius();
    }

    public final PointF getKnobCenter() {
        return new PointF(getKnobX(), centerY());
    }

    public final float getMinX() {
        return getLeftCenter().x + getKnobRadius();
    }

    /**
     * With left 0, right 300 and height 40, the radius is 20, minX 20, maxX 280 and track length
     * 260, so position 0.5 puts the knob centre at 20 + 0.5 * 260 = 150.
     */
    public final float getKnobX() {
        return getMinX() + params.getPosition() * getTrackLength();
    }

    public final float getKnobRadius() {
        return getBarHeight() / 2f;
    }

    public final PointF getRightCenter() {
        return new PointF(right, centerY());
    }

    public final PointF getLeftCenter() {
        return new PointF(left, centerY());
    }

    public final float getTrackWidth() {
        return trackWidth;
    }

    public static final class Companion {
        private Companion() {
        }
    }
}
