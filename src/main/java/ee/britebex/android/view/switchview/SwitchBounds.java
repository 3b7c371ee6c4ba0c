/*
 * Derives the switch's drawing geometry from the view's own bounds: the track fills them, the
 * thumb is the track shrunk by the outline's stroke width and centered, and the label is sized and
 * placed relative to the track.
 */
package ee.britebex.android.view.switchview;

import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;

import ee.britebex.android.view.BaseBounds;

import kotlin.jvm.internal.DefaultConstructorMarker;

import helpers.GeometryUtils;
import utils.RectUtils;

public final class SwitchBounds extends BaseBounds {
    public static final Companion Companion = new Companion(null);
    private final SwitchParams params;

    public SwitchBounds(SwitchParams params) {
        super();
        this.params = params;
    }

    public final RectF getThumbBounds() {
        RectF trackBounds = getTrackBounds();
        return RectUtils.centeredRect(this, GeometryUtils.shrink(RectUtils.getSize(trackBounds), this.params.getStrokePaint().getStrokeWidth()));
    }

    public final float getTextSize() {
        // A quarter of the track height, so a 40 px tall track gives 10 px text.
        return getTrackBounds().height() * 0.25f;
    }

    public final RectF getTrackBounds() {
        return RectUtils.toRectF(this);
    }

    public final PointF measureText(String text, Paint paint) {
        // The rect made here only serves as a container; getTextBounds overwrites it with the
        // text's extent, which is then centered in the bounds to get the drawing origin.
        Rect rect = RectUtils.toRect(this);
        paint.getTextBounds(text, 0, text.length(), rect);
        return RectUtils.getTextOrigin(RectUtils.alignCenter(this, new RectF(rect)));
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
