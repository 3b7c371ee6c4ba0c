/*
 * Blends a start and an end int with ColorKt.blend, weighted by the interpolator-shaped progress
 * at the given time; callers pass both ends.
 */
package animation;

import android.view.animation.Interpolator;

import app.util.ColorKt;

public abstract class IntRangeAnimation extends InterpolatedAnimation {
    public final int interpolateBetween(int start, int end, long osTime) {
        return ColorKt.blend(start,end, getInterpolatedProgress(osTime));
    }

    public IntRangeAnimation(long duration, Interpolator interpolator) {
        super(duration,interpolator);
    }
}
