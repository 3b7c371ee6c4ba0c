/*
 * Maps progress in [0, 1] to a triangle wave that peaks once per period. The ends map to 0, and
 * with 2 periods an input of 0.25 gives 1.
 */
package ui.animation;

import android.view.animation.Interpolator;

public final class TriangleInterpolator implements Interpolator {
    private final float period;

    public TriangleInterpolator(int periods) {
        this.period = 1f / periods;
    }

    @Override
    public float getInterpolation(float x) {
        if ((x <= 0f) || (x >= 1f)) return 0f;
        return 1f - Math.abs((x / period) % 1f - .5f) * 2f;
    }
}
