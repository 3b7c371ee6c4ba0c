/*
 * Keeps two values in a private preferences file and reads them fresh on each call. One is a
 * launch count that recordLaunch raises by one and hasLaunchedBefore tests; the other is the
 * session start stamp that onAppStarted writes. Each caller must call recordLaunch once per launch
 * for the count to hold.
 */
package app.launch;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Counts the app's launches and keeps the time the current session started, in the "app_launch"
 * preferences.
 */
public final class AppLifecycleHelper {
    private static final String LAUNCH_COUNT = "launch_count";
    private static final String SESSION_START = "session_start";

    private AppLifecycleHelper() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("app_launch", Context.MODE_PRIVATE);
    }

    public static int getCount(Context context) {
        return prefs(context).getInt(LAUNCH_COUNT, 0);
    }

    public static boolean hasLaunchedBefore(Context context) {
        return getCount(context) > 0;
    }

    public static void recordLaunch(Context context) {
        // Read, then write: two calls from zero leave 2, since apply updates the in-memory values
        // at once and getCount sees them.
        prefs(context).edit().putInt(LAUNCH_COUNT, getCount(context) + 1).apply();
    }

    public static void onAppStarted(Context context) {
        prefs(context).edit().putLong(SESSION_START, System.currentTimeMillis()).apply();
    }

    public static long getSessionStartTime(Context context) {
        // Reads 0 until onAppStarted has run once.
        return prefs(context).getLong(SESSION_START, 0L);
    }
}
