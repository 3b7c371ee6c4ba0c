/*
 * Fills in the app-specific pieces an AdsApplication asks for: ad unit ids, a billing manager, an
 * app-open ad controller, remote-config defaults, and ad volume and mute values derived from the
 * remote config.
 */
package ee.britebex.android.dustlandsudoku;

import app.ads.AdUnitIds;
import app.ads.AppOpenAdManager;
import app.ads.appopen.AppOpenAdController;
import app.core.AdsApplication;

import billing.SudokuBillingManager;

import app.config.AdSettings;
import config.BillingConfig;

import java.util.Map;

import app.prefs.SettingsStore;

import shop.billing.BillingManager;

public final class SudokuApplication extends AdsApplication {
    /**
     * Built once per application; createAdConfig returns this same object on every call.
     */
    private final AdUnitIds adConfig = new AdUnitIds("ca-app-pub-0000000000000000~0000000000", "ca-app-pub-0000000000000000~0000000000", "ca-app-pub-0000000000000000~0000000000", "ca-app-pub-0000000000000000~0000000000");

    private final void initDefaultSettings() {
        SettingsStore.setBoolean(R.string.settings_double_tap_erase, false, this);
        SettingsStore.setBoolean(R.string.settings_hold_to_erase, false, this);
    }

    @Override
    protected AppOpenAdManager createAppOpenAdManager() {
        // Hands the controller a function bound to this application, so it can build ad requests
        // through createAdRequest whenever it needs one.
        return new AppOpenAdController(this, getBillingService(), createAdConfig().getAppOpenId(), new AdRequestSupplier(this), getRemoteConfig());
    }

    @Override
    public BillingManager createBillingService() {
        return new SudokuBillingManager(this, BillingConfig.create());
    }

    @Override
    protected Map getRemoteConfigDefaults() {
        return AdSettings.getDefaults();
    }

    @Override
    public AdUnitIds createAdConfig() {
        return this.adConfig;
    }

    @Override
    public float getAdVolume() {
        return AdSettings.getAdVolume(getRemoteConfig());
    }

    @Override
    public boolean isAppMuted() {
        return AdSettings.isAppMuted(getRemoteConfig());
    }

    @Override
    protected void scheduleDeferredAds() {
        // The inherited scheduling runs first; each call then sets the double-tap and hold erase
        // settings to false.
        super.scheduleDeferredAds();
        initDefaultSettings();
    }
}
