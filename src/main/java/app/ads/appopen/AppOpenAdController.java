/*
 * Plugs remote config into the base app-open ad manager's two checks. Loading follows a boolean
 * flag, and showing follows the ad timing of app-open ads against the new-game ad break.
 */
package app.ads.appopen;

import android.content.Context;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import app.ads.AppOpenAdManager;
import app.ads.timing.AdShownPrefs;
import app.ads.timing.AdType;
import app.config.AdSettings;
import kotlin.jvm.functions.Function0;
import shop.billing.BillingManager;

/**
 * The app's app-open ads: loaded while remote config enables them, and shown only when the new-game
 * ad break since the last ads has passed.
 */
public final class AppOpenAdController extends AppOpenAdManager {
    private final FirebaseRemoteConfig remoteConfig;

    public AppOpenAdController(Context context, BillingManager billingService, String adUnitId,
                               Function0 createAdRequest, FirebaseRemoteConfig remoteConfig) {
        super(context, billingService, adUnitId, createAdRequest);
        this.remoteConfig = remoteConfig;
    }

    @Override
    protected boolean isLoadAllowed() {
        // Read on every call, so a fetched config change applies at the next check.
        return remoteConfig.getBoolean(AdSettings.APP_OPEN_ADS_ENABLED);
    }

    @Override
    protected boolean isShowAllowed() {
        // The same-type and other-type intervals both come from the new_game keys, in
        // milliseconds.
        return AdShownPrefs.canShowAd(getContext(), AdType.APP_OPEN, AdSettings.getNewGameAdBreak(remoteConfig));
    }
}
