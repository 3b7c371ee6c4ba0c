package timing;

/**
 * A span of time from a start time for a duration, both in uptime milliseconds. Until start is
 * called it spans 0 to duration, so it counts as already over.
 */
public class BaseAnimation {
    private final long initialStart;
    private final long duration;
    private long startTime;

    public BaseAnimation(long startTime, long duration) {
        this.initialStart = startTime;
        this.startTime = startTime;
        this.duration = duration;
    }

    public final void start(long time) {
        startTime = time;
    }

    /**
     * Back to the span given at construction, which ends a running animation.
     */
    public final void restart() {
        startTime = initialStart;
    }

    public final long getEndTime() {
        return startTime + duration;
    }

    /**
     * 0 at the start, 1 at the end and after; a zero duration is at 1 from its start.
     */
    public final float getProgress(long time) {
        if (time >= getEndTime()) return 1f;
        if (time <= startTime) return 0f;
        return (time - startTime) / (float) duration;
    }

    public boolean isPastEnd(long time) {
        return time > getEndTime();
    }

    /**
     * True while the animation runs: from its start until it is past its end.
     */
    public final boolean isFinished(long time) {
        return time >= startTime && !isPastEnd(time);
    }
}
