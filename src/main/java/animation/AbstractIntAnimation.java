/*
 * Passes an int color and the reversed progress at the given time to ColorKt.withAlphaFraction,
 * which computes the result.
 */
package animation;

import android.view.animation.Interpolator;

import app.util.ColorKt;

public abstract class AbstractIntAnimation extends ReversibleAnimation {
    public final int evaluateInt(int from, long osTime) {
        return ColorKt.withAlphaFraction(from , getReverseProgress(osTime));
    }

    public AbstractIntAnimation(long duration, Interpolator interpolator) {
        super(duration, interpolator);
    }
}
