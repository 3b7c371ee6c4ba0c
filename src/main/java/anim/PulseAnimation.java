/*
 * sin(π·progress) is 0 at both ends and 1 halfway, so the factor goes from 1 to peakScale and back
 * to 1.
 */
package anim;

/**
 * A pulse: the content swells to the peak and settles back to its size.
 */
public class PulseAnimation extends CellAnimation {
    public PulseAnimation(SizeSpec spec) {
        super(spec);
    }

    @Override
    protected float scaleAt(float progress) {
        return 1F + (peakScale() - 1F) * (float) Math.sin(Math.PI * progress);
    }
}
