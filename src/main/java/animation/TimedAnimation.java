/*
 * Adds no behavior; it only passes the duration and interpolator up to InterpolatedAnimation.
 */
package animation;

import android.view.animation.Interpolator;

public abstract class TimedAnimation extends InterpolatedAnimation {
    public TimedAnimation(long duration, Interpolator interpolator) {
        super(duration, interpolator);
    }
}
