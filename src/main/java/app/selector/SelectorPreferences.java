/*
 * Stores integer selector values in a private SharedPreferences file named by the
 * selector_file_key string resource. A selector's key is the text of the string resource whose id
 * the caller passes, so two ids with the same text share one value. Reads return 0 for a key that
 * was never written. Writes use commit, which saves synchronously on the calling thread.
 */
package app.selector;

import android.content.Context;
import android.content.SharedPreferences;

import ee.britebex.android.dustlandsudoku.R;

import kotlin.jvm.internal.Intrinsics;

public abstract class SelectorPreferences {
    private static final SharedPreferences getPreferences(Context context) {
        String string = context.getString(R.string.selector_file_key);
        Intrinsics.checkNotNullExpressionValue(string, "context.getString(R.string.selector_file_key)");
        SharedPreferences sharedPreferences = context.getSharedPreferences(string, Context.MODE_PRIVATE);
        Intrinsics.checkNotNullExpressionValue(sharedPreferences, "context.getSharedPrefere\u2026ey, Context.MODE_PRIVATE)");
        return sharedPreferences;
    }

    /**
     * selectorId must name a string resource; getString throws if it does not.
     */
    public static final int getSelector(int selectorId, Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        SharedPreferences preferences = getPreferences(context);
        String string = context.getString(selectorId);
        Intrinsics.checkNotNullExpressionValue(string, "context.getString(selectorId)");
        return preferences.getInt(string, 0);
    }

    public static final void setSelector(int selectorId, int value, Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        SharedPreferences preferences = getPreferences(context);
        String string = context.getString(selectorId);
        Intrinsics.checkNotNullExpressionValue(string, "context.getString(selectorId)");
        SharedPreferences.Editor edit = preferences.edit();
        edit.putInt(string, value);
        edit.commit();
    }
}
