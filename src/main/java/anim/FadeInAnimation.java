/*
 * Scales new content up in two legs: to peakScale over the first 70% of the time, then from
 * peakScale to 1. Alpha is double the progress, so the content is opaque from halfway on.
 */
package anim;

/**
 * The cell's new content comes in: it grows from nothing past the peak to its size and fades from
 * transparent to opaque.
 */
public class FadeInAnimation extends CellAnimation {
    public FadeInAnimation(SizeSpec spec) {
        super(spec);
    }

    @Override
    protected float scaleAt(float progress) {
        if (progress < 0.7F) return peakScale() * progress / 0.7F;
        return peakScale() + (1F - peakScale()) * (progress - 0.7F) / 0.3F;
    }

    @Override
    public float alphaAt(long now) {
        return Math.min(1F, progress(now) * 2F);
    }
}
