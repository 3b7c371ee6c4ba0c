/*
 * Interpolates linearly between float start and end values, using progress that the interpolator
 * has already shaped.
 */
package animation;

import android.view.animation.Interpolator;

public class FloatAnimation extends ValueAnimation {
    @Override
    public Float interpolate(float progress) {
        // Example: start 2, end 10 and progress 0.25 give a difference of 8 and a result of 2 + 8
        // × 0.25 = 4.
        float difference = ((Number) getEndValue()).floatValue() - ((Number) getStartValue()).floatValue();
        return ((Number) getStartValue()).floatValue() + (difference * progress);
    }

    public FloatAnimation(float start, float end, long duration, Interpolator interpolator) {
        super(start, end, duration, interpolator);
    }
}
