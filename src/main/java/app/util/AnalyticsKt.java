package app.util;

import android.os.Bundle;

import app.screen.BaseScreen;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;

public abstract class AnalyticsKt {
    public static final void logPrivacyPolicyClick(BaseScreen baseScreen, String where) {
        Intrinsics.checkNotNullParameter(baseScreen, "<this>");
        Intrinsics.checkNotNullParameter(where, "where");
        Bundle bundle = new Bundle();
        bundle.putString("where", where);
        Unit unit = Unit.INSTANCE;
        baseScreen.logEvent("privacy_policy_clicked", bundle);
    }
}
