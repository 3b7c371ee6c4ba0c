/*
 * Holds two intervals as given, in milliseconds. AdSettings fills them from remote config values
 * in seconds, passed through secondsToMillis, for both the new-game and the in-game break.
 */
package app.ads.timing;

/**
 * The least time, in milliseconds, that must pass since the last ad of the same type and since the
 * last ad of any other type before another ad may show. AdLastShownTimestamps.allowsAdBreak checks
 * both.
 */
public final class AdBreak {
    private final long sameTypeInterval;
    private final long otherTypeInterval;

    public AdBreak(long sameTypeInterval, long otherTypeInterval) {
        this.sameTypeInterval = sameTypeInterval;
        this.otherTypeInterval = otherTypeInterval;
    }

    public final long getSameTypeInterval() {
        return this.sameTypeInterval;
    }

    public final long getOtherTypeInterval() {
        return this.otherTypeInterval;
    }
}
