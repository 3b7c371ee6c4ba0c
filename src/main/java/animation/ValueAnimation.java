/*
 * Holds untyped start and end values and turns a time into a value in two steps. getValueAt shapes
 * the raw progress with the interpolator, then passes it to the subclass's interpolate.
 */
package animation;

import android.view.animation.Interpolator;

public abstract class ValueAnimation extends InterpolatedAnimation {

    public final Object getValueAt(long osTime) {
        return this.interpolate(this.getInterpolatedProgress(osTime));
    }

    /**
     * Receives progress that the interpolator has already shaped and maps it onto the start-to-end
     * range, as FloatAnimation does for floats.
     */
    public abstract Object interpolate(float progress);

    private Object startValue;

    public final Object getStartValue() {
        return startValue;
    }

    private Object endValue;

    public final Object getEndValue() {
        return endValue;
    }

    public ValueAnimation(Object startValue, Object endValue, long duration, Interpolator interpolator) {
        super(duration,interpolator);
        this.startValue = startValue;
        this.endValue = endValue;
    }
}
