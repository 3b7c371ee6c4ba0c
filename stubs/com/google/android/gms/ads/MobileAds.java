// Stand-in for Google Mobile Ads' MobileAds (com.google.android.gms.ads): the calls the app makes; no SDK to set up.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    /**
     * Does nothing; the real call starts the Mobile Ads SDK.
     */
    public static void initialize(Context context) {
    }

    public static void setAppVolume(float volume) {
    }

    public static void setAppMuted(boolean muted) {
    }

    public static void setRequestConfiguration(RequestConfiguration configuration) {
    }
}
