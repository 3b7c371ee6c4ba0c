/*
 * Size and alpha both fall linearly with progress: at 0.25 the content is drawn at 0.75 of its
 * size and alpha.
 */
package anim;

/**
 * The cell's old content goes: it shrinks to nothing and fades out.
 */
public class FadeOutAnimation extends CellAnimation {
    public FadeOutAnimation(SizeSpec spec) {
        super(spec);
    }

    @Override
    protected float scaleAt(float progress) {
        return 1F - progress;
    }

    @Override
    public float alphaAt(long now) {
        return 1F - progress(now);
    }
}
