/*
 * Logs a "privacy_policy_clicked" event through the given ad screen, with the caller-supplied
 * location stored under the "where" key.
 */
package app.util;

import android.os.Bundle;

import app.ads.screen.BaseAdScreen;

import kotlin.jvm.internal.Intrinsics;

public abstract class AnalyticsKt {
    public static final void logPrivacyPolicyClick(BaseAdScreen baseScreen, String where) {
        Intrinsics.checkNotNullParameter(baseScreen, "<this>");
        Intrinsics.checkNotNullParameter(where, "where");
        Bundle bundle = new Bundle();
        bundle.putString("where", where);
        baseScreen.logEvent("privacy_policy_clicked", bundle);
    }
}
