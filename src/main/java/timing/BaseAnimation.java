/*
 * Tracks one timed span and reports progress against times the caller passes in, so it never reads
 * a clock itself. start moves the span's start and marks it as started, and stop restores the
 * start given at construction. getProgress ignores the started flag, while isRunning requires it.
 */
package timing;

/**
 * A span of time from a start time for a duration, both in uptime milliseconds. It runs only once
 * start has been called.
 */
public class BaseAnimation {
    private final long initialStart;
    private final long duration;
    private long startTime;
    private boolean started;

    public BaseAnimation(long startTime, long duration) {
        this.initialStart = startTime;
        this.startTime = startTime;
        this.duration = duration;
    }

    public final void start(long time) {
        startTime = time;
        started = true;
    }

    /**
     * Back to the span given at construction, not started: ends a running animation.
     */
    public final void stop() {
        startTime = initialStart;
        started = false;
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
        // Example: start 1000, duration 400 and time 1100 give 100 / 400 = 0.25.
        return (time - startTime) / (float) duration;
    }

    public boolean isPastEnd(long time) {
        // Strictly after the end: at exactly the end time the animation still counts as running.
        return time > getEndTime();
    }

    /**
     * True while the animation runs: once started, from its start until it is past its end.
     */
    public final boolean isRunning(long time) {
        return started && time >= startTime && !isPastEnd(time);
    }
}
