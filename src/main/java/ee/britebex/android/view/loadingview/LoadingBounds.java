/*
 * Gives the loading line's geometry: a 2 dp stroke width converted by dpToPixels, and points along
 * the horizontal center line of the bounds.
 */
package ee.britebex.android.view.loadingview;

import android.graphics.PointF;

import app.util.ContextKt;

import ee.britebex.android.view.BaseBounds;

public final class LoadingBounds extends BaseBounds {

    public static final Companion Companion = new Companion();

    private final LoadingParams params;

    public LoadingBounds(LoadingParams params) {
        this.params = params;
    }

    public float getStrokeWidth() {
        return ContextKt.dpToPixels(params.getContext(), 2f);
    }

    public PointF getPositionAt(float scale) {
        // Scale 0 maps to the left edge and 1 to the right; e.g. left 10, width 100 and scale 0.5
        // give x 60 at mid height.
        return new PointF(left + width() * scale, top + height() / 2F);
    }

    public final static class Companion {
        private Companion() {
        }
    }
}
