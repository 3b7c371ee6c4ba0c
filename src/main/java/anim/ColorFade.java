/*
 * Blends between two colours by the time elapsed since start; before start, or without it, the
 * first colour is returned as is.
 */
package anim;

import app.util.ColorKt;

/**
 * A colour change over DURATION in uptime ms.
 */
public class ColorFade {
    public static final long DURATION = 300L;

    private long startTime = Long.MAX_VALUE;

    public void start(long now) {
        startTime = now;
    }

    public boolean hasStarted(long now) {
        return now >= startTime;
    }

    public int blendColor(int from, int to, long now) {
        if (!hasStarted(now)) return from;
        // Started at 1000, a now of 1150 blends with 0.5.
        return ColorKt.blend(from, to, Math.min(1F, (now - startTime) / (float) DURATION));
    }
}
