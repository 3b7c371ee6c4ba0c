/*
 * Formats a millisecond duration as space-separated bare numbers, largest unit first, and drops
 * leading units that are zero.
 */
package app.util;

public abstract class DurationFormatKt {
    public static final String formatDuration(long millis) {
        int totalSeconds = (int) (millis / 1000);
        int seconds = totalSeconds % 60;
        int minutes = (int) ((millis / 60000) % 60);
        int hours = (int) ((millis / 3600000) % 24);
        // Days are not wrapped, so they take everything at or beyond 24 hours.
        int days = (int) (millis / 86400000);
        // E.g. 90061000 ms is 1 day, 1 hour, 1 minute and 1 second, giving "1 1 1 1". Zero units
        // inside the chain are kept, so 3600000 gives "1 0 0".
        if (days > 0) {
            return formatDays(days) + ' ' + formatHours(hours) + ' ' + formatMinutes(minutes) + ' ' + formatSeconds(seconds);
        } else if (hours > 0) {
            return formatHours(hours) + ' ' + formatMinutes(minutes) + ' ' + formatSeconds(seconds);
        } else if (minutes > 0) {
            return formatMinutes(minutes) + ' ' + formatSeconds(seconds);
        } else {
            return formatSeconds(seconds);
        }
    }

    /**
     * Each unit formatter returns the plain number with no unit suffix.
     */
    private static final String formatDays(int i) {
        return i + "";
    }

    private static final String formatHours(int i) {
        return i + "";
    }

    private static final String formatMinutes(int i) {
        return i + "";
    }

    private static final String formatSeconds(int i) {
        return i + "";
    }
}
