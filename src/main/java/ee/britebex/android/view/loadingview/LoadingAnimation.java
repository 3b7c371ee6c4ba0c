/*
 * Turns a clock time into the progress values of a repeating 1100 ms line animation, measured from
 * the params' start time.
 */
package ee.britebex.android.view.loadingview;

import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

public final class LoadingAnimation {

    public static final Companion Companion = new Companion();

    private final LoadingParams params;

    public LoadingAnimation(LoadingParams params) {
        this.params = params;
    }

    // Position within the repeating 1100 ms animation cycle
    private long getCycleTime(long timeNow) {
        return (timeNow - params.getStartTime()) % 1100;
    }

    private float clamp(float value) {
        if (value > 1f) return 1f;
        else if (value < 0f) return 0f;
        else return value;
    }

    public boolean isBefore(long time1, long time2) {
        // Compares cycle positions, not absolute times, so a later time counts as before once the
        // cycle has wrapped, e.g. position 20 against 500.
        return getCycleTime(time1) < getCycleTime(time2);
    }

    public float getGrowScale(long timeNow) {
        long delta = getCycleTime(timeNow);
        if (delta < 425) return 0F;
        // Grow stays 0 for the first 425 ms, then eases across the remaining 675 ms; e.g. position
        // 762.5 gives t = 0.5 and scale 0.5.
        return new AccelerateDecelerateInterpolator().getInterpolation((delta - 425) / 675f);
    }

    public float getFadeAlpha(long timeNow) {
        long delta = getCycleTime(timeNow);
        if (delta < 900) {
            // Fades in over the first 200 ms (position 100 gives 0.5), holds 1, then fades out
            // after 900 (1000 gives 0.5, 1099 gives 0.005).
            return clamp(delta / 200f);
        }
        else if (delta > 900) {
            return clamp((200 - (delta - 900)) / 200f);
        }
        else return 1F;
    }

    public float getShrinkScale(long timeNow) {
        long delta = getCycleTime(timeNow);
        // Shrink eases out over the first 675 ms as 1 - (1 - t)^3; e.g. position 337.5 gives
        // 0.875, and it stays 1 after 675.
        if (delta > 675) return 1F;
        return new DecelerateInterpolator(1.5F).getInterpolation(delta / 675f);
    }

    public final static class Companion {
        private Companion() {
        }
    }
}
