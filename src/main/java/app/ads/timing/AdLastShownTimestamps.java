/*
 * Holds two last-shown times in milliseconds and answers whether an ad break may run now: one time
 * for the ad type being asked about, and one for the newest of the other types. allowsAdBreak
 * needs both gaps to exceed the AdBreak's intervals. isLatestShownAhead spots a stored time lying
 * beyond now plus a margin. Equality and hashing cover both fields.
 */
package app.ads.timing;

import kotlin.jvm.internal.Intrinsics;

final class AdLastShownTimestamps {
    private final long sameTypeShownAt;
    private final long otherTypeShownAt;

    public AdLastShownTimestamps(long sameTypeShownAt, long otherTypeShownAt) {
        this.sameTypeShownAt = sameTypeShownAt;
        this.otherTypeShownAt = otherTypeShownAt;
    }

    private final long latestShown() {
        return Math.max(this.sameTypeShownAt, this.otherTypeShownAt);
    }

    private final boolean sameTypeIntervalPassed(long currentTime, long minTime) {
        // The comparison is strict: shown at 1000, now 4000 and minTime 3000 give 3000 > 3000,
        // which is false, so the interval has not passed yet.
        return currentTime - this.sameTypeShownAt > minTime;
    }

    private final boolean otherTypeIntervalPassed(long currentTime, long minTime) {
        return currentTime - this.otherTypeShownAt > minTime;
    }

    public final boolean isLatestShownAhead(long currentTime, long minTime) {
        // Uses the newer of the two times, e.g. latest 10000, currentTime 0 and minTime 5000 give
        // 10000 > 5000, which is true.
        return this.latestShown() > currentTime + minTime;
    }

    public final boolean allowsAdBreak(long currentTime, AdBreak adBreak) {
        Intrinsics.checkNotNullParameter(adBreak, "adBreak");
        // Both gaps must pass; either interval not yet elapsed blocks the break.
        return this.sameTypeIntervalPassed(currentTime, adBreak.getSameTypeInterval()) && this.otherTypeIntervalPassed(currentTime, adBreak.getOtherTypeInterval());
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof AdLastShownTimestamps)) {
            return false;
        } else {
            AdLastShownTimestamps timestamps = (AdLastShownTimestamps)other;
            if (this.sameTypeShownAt != timestamps.sameTypeShownAt) {
                return false;
            } else {
                return this.otherTypeShownAt == timestamps.otherTypeShownAt;
            }
        }
    }

    @Override
    public int hashCode() {
        return Long.hashCode(this.sameTypeShownAt) * 31 + Long.hashCode(this.otherTypeShownAt);
    }

    @Override
    public String toString() {
        return "AdLastShownTimestamps(sameType=" + this.sameTypeShownAt + ", otherType=" + this.otherTypeShownAt + ")";
    }
}
