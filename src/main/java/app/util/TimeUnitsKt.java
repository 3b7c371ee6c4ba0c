/*
 * Converts days, hours, minutes and seconds to milliseconds by plain long multiplication, using
 * the same factors DurationFormatKt divides by.
 */
package app.util;

public abstract class TimeUnitsKt {
    public static final long daysToMillis(long days) {
        return days * 86400000;
    }

    public static final long hoursToMillis(long hours) {
        return hours * 3600000;
    }

    public static final long minutesToMillis(long minutes) {
        return minutes * 60000;
    }

    public static final long secondsToMillis(long seconds) {
        return seconds * 1000;
    }
}
