/*
 * Reads and writes booleans in a private settings file, keyed by the resolved text of the resource
 * id. Two ids whose strings are equal therefore share one setting. getSetting, setSetting and
 * isEnabled only forward to getBoolean and setBoolean. Although the class implements ThemeSource,
 * every member shown is static.
 */
package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import app.theme.ThemeSource;

/**
 * The on/off settings. Each is keyed by the text of its string resource (settingId) and is on
 * until it is set.
 */
public class SettingsStore implements ThemeSource {
    private static final String FILE_NAME = "settings";

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(int settingId, Context context) {
        // The default true means a setting never written reads as on, so on a fresh install every
        // setting BoardController reads starts enabled.
        return getPreferences(context).getBoolean(context.getString(settingId), true);
    }

    public static void setBoolean(int settingId, boolean value, Context context) {
        getPreferences(context).edit().putBoolean(context.getString(settingId), value).apply();
    }

    public static boolean getSetting(int settingId, Context context) {
        return getBoolean(settingId, context);
    }

    public static void setSetting(int settingId, boolean value, Context context) {
        setBoolean(settingId, value, context);
    }

    public static boolean isEnabled(int settingId, Context context) {
        return getBoolean(settingId, context);
    }
}
