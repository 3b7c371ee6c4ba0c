/*
 * Locates a named store's file by adding the .preferences_pb suffix and handing the result to
 * h0.a_2.a with the context, so "user" becomes "user.preferences_pb".
 */
package k0;

import android.content.Context;

import java.io.File;

import kotlin.jvm.internal.Intrinsics;

public abstract class PreferenceStoreFile {
    public static final File forName(Context context, String name) {
        Intrinsics.e(context, "<this>");
        Intrinsics.e(name, "name");
        return h0.a_2.a(context, Intrinsics.stringPlus(name, ".preferences_pb"));
    }
}
