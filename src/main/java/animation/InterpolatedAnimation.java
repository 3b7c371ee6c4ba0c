/*
 * Joins BaseAnimation timing to an Interpolator. Raw progress from BaseAnimation goes through the
 * interpolator, and every subclass here reads its progress through getInterpolatedProgress.
 */
package animation;

import android.view.animation.Interpolator;

import timing.BaseAnimation;

public class InterpolatedAnimation extends BaseAnimation {
    private Interpolator interpolator;

    public final float getInterpolatedProgress(long osTime) {
        return interpolator.getInterpolation(getProgress(osTime));
    }

    public final boolean isAnimating(long osTime) {
        return isRunning(osTime);
    }

    public void reset() {
        stop();
    }

    @Override
    public boolean isPastEnd(long osTime) {
        // The end is inclusive, so a time exactly equal to the end time already counts as past it.
        return osTime >= getEndTime();
    }

    public InterpolatedAnimation(long duration, Interpolator interpolator) {
        super(0,duration);
        this.interpolator = interpolator;
    }
}
