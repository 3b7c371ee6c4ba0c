/*
 * Static helpers for activities: the session start time from AppLifecycleHelper, opening a URL
 * through a view intent, and getting a layout inflater.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;

import app.launch.AppLifecycleHelper;

public final class AdTimingUtils {
    private AdTimingUtils() {
    }

    /**
     * The time the current session started, saved by AppLifecycleHelper.onAppStarted.
     */
    public static long getSessionStartTime(Context context) {
        return AppLifecycleHelper.getSessionStartTime(context);
    }

    public static long getSavedTimestamp(Context context) {
        // Returns the same value as getSessionStartTime.
        return getSessionStartTime(context);
    }

    public static void openUrl(Activity activity, String url) {
        // Throws ActivityNotFoundException when no installed app handles the URL.
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    public static LayoutInflater layoutInflater(Context context) {
        return LayoutInflater.from(context);
    }
}
