/*
 * Holds the four ad unit ID strings for the app-open, banner, interstitial and rewarded formats,
 * fixed at construction and read back through getters.
 */
package app.ads;

import kotlin.jvm.internal.Intrinsics;

public final class AdUnitIds {
    private final String appOpenId;
    private final String bannerId;
    private final String interstitialId;
    private final String rewardedId;

    /**
     * Only interstitial and appOpen go through Intrinsics.checkNotNullParameter. Banner and
     * rewarded are stored as given, so their getters may return null.
     */
    public AdUnitIds(String interstitial, String appOpen, String banner, String rewarded) {
        // Parameter order (interstitial, appOpen, banner, rewarded) differs from the field order,
        // so positional callers must follow this list, not the getters.
        Intrinsics.checkNotNullParameter(interstitial, "interstitial");
        Intrinsics.checkNotNullParameter(appOpen, "appOpen");
        this.interstitialId = interstitial;
        this.appOpenId = appOpen;
        this.bannerId = banner;
        this.rewardedId = rewarded;
    }

    public final String getAppOpenId() {
        return this.appOpenId;
    }

    public final String getInterstitialId() {
        return this.interstitialId;
    }

    public final String getBannerId() {
        return this.bannerId;
    }

    public final String getRewardedId() {
        return this.rewardedId;
    }
}
