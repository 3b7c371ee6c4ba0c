/*
 * Turns elapsed time into a size and an alpha for one cell. progress maps the time to 0..1, a
 * subclass's scaleAt maps that to a factor, and textSizeAt and radiusAt multiply the factor by the
 * SizeSpec sizes. Until start is called, every query sees progress 0.
 */
package anim;

/**
 * A cell animation over DURATION, in the time units of the now passed in (uptime ms). hasStarted
 * tells that it has started; isActive that it has passed its middle, from where the cell shows its
 * new content. Before the start and after the end the sizes hold their first and last values.
 */
public abstract class CellAnimation {
    public static final long DURATION = 300L;

    protected final SizeSpec spec;
    /**
     * Long.MAX_VALUE stands for not started: no now below it reaches it, so hasStarted stays false
     * until start.
     */
    private long startTime = Long.MAX_VALUE;

    protected CellAnimation(SizeSpec spec) {
        this.spec = spec;
    }

    public void start(long now) {
        startTime = now;
    }

    public boolean hasStarted(long now) {
        return now >= startTime;
    }

    public boolean isActive(long now) {
        // DURATION / 2 is 150 in long arithmetic, so a cell started at 1000 is active from 1150
        // on.
        return hasStarted(now) && now - startTime >= DURATION / 2;
    }

    /** 0 until the start, 1 from the end on. */
    protected float progress(long now) {
        if (!hasStarted(now)) return 0F;
        return Math.min(1F, (now - startTime) / (float) DURATION);
    }

    /** The size factor at the progress: 1 is the circle diameter and the text size. */
    protected abstract float scaleAt(float progress);

    public float textSizeAt(long now) {
        return spec.getTextSize() * scaleAt(progress(now));
    }

    public float radiusAt(long now) {
        return spec.getCircleDiameter() / 2F * scaleAt(progress(now));
    }

    public float alphaAt(long now) {
        return 1F;
    }

    /** The peak over the circle diameter: how far an overshoot goes. */
    protected float peakScale() {
        return spec.getPeak() / spec.getCircleDiameter();
    }
}
