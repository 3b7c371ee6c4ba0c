package anim;

/**
 * A pulse: the content swells to the peak and settles back to its size.
 */
public class ScaleAnimation2 extends Animation2 {
    public ScaleAnimation2(SizeSpec spec) {
        super(spec);
    }

    @Override
    protected float scaleAt(float progress) {
        return 1F + (peakScale() - 1F) * (float) Math.sin(Math.PI * progress);
    }
}
