/*
 * Stores four board layout values in their own private preferences file. Each is read back as a
 * boxed value that is null while its key is absent, so callers can tell a value never saved from a
 * saved 0. getInt and getFloat do the contains check, and each setter writes one key with apply.
 * maxWidth, maxHeight and verticalBias only pass the saved getters through, boardWidthPercent is
 * always null, and horizontal bias has only its own getter.
 */
package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The board layout the player set on the layout settings screen: width and height in px, vertical
 * and horizontal bias. Each reads null until it is saved, and then the layout XML's value holds.
 */
public final class LayoutPrefs {
    private static final String FILE_NAME = "sudoku_layout";
    private static final String KEY_WIDTH = "width";
    private static final String KEY_HEIGHT = "height";
    private static final String KEY_VERTICAL_BIAS = "vertical_bias";
    private static final String KEY_HORIZONTAL_BIAS = "horizontal_bias";

    private LayoutPrefs() {
    }

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    private static Integer getInt(Context context, String key) {
        SharedPreferences preferences = getPreferences(context);
        // contains is checked first because getInt's default would look like a real value: a saved
        // width of 0 reads 0, an unsaved one reads null.
        return preferences.contains(key) ? preferences.getInt(key, 0) : null;
    }

    private static Float getFloat(Context context, String key) {
        SharedPreferences preferences = getPreferences(context);
        // Same rule for floats: a saved bias of 0f reads 0f, an unsaved one reads null.
        return preferences.contains(key) ? preferences.getFloat(key, 0f) : null;
    }

    public static Integer getSavedWidth(Context context) {
        return getInt(context, KEY_WIDTH);
    }

    public static void setSavedWidth(Context context, int width) {
        // apply writes to disk in the background, but the new value can be read back at once.
        getPreferences(context).edit().putInt(KEY_WIDTH, width).apply();
    }

    public static Integer getSavedHeight(Context context) {
        return getInt(context, KEY_HEIGHT);
    }

    public static void setSavedHeight(Context context, int height) {
        getPreferences(context).edit().putInt(KEY_HEIGHT, height).apply();
    }

    public static Float getSavedVerticalBias(Context context) {
        return getFloat(context, KEY_VERTICAL_BIAS);
    }

    public static void setSavedVerticalBias(Context context, float bias) {
        getPreferences(context).edit().putFloat(KEY_VERTICAL_BIAS, bias).apply();
    }

    public static Float getSavedHorizontalBias(Context context) {
        return getFloat(context, KEY_HORIZONTAL_BIAS);
    }

    public static void setSavedHorizontalBias(Context context, float bias) {
        getPreferences(context).edit().putFloat(KEY_HORIZONTAL_BIAS, bias).apply();
    }

    /**
     * The board's maximum width: the saved width.
     */
    public static Integer maxWidth(Context context) {
        return getSavedWidth(context);
    }

    public static Integer maxHeight(Context context) {
        // Same value as getSavedHeight: null until a height is saved.
        return getSavedHeight(context);
    }

    /**
     * The layout settings screen saves no board width percent, so this is null and the layout
     * XML's percent holds.
     */
    public static Float boardWidthPercent(Context context) {
        return null;
    }

    public static Float verticalBias(Context context) {
        // Same value as getSavedVerticalBias.
        return getSavedVerticalBias(context);
    }
}
