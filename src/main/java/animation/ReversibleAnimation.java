/*
 * Adds reversed progress, which is one minus the interpolated progress; interpolated progress of
 * 0.25 gives 0.75.
 */
package animation;

import android.view.animation.Interpolator;

public abstract class ReversibleAnimation extends TimedAnimation {
    public float getReverseProgress(long osTime) {
        return 1.0F - getInterpolatedProgress(osTime);
    }

    public ReversibleAnimation(long duration, Interpolator interpolator) {
        super(duration, interpolator);
    }
}
