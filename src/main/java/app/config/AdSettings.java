package app.config;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.HashMap;
import java.util.Map;

import app.ads.timing.AdBreak;
import app.util.TimeUnitsKt;

/**
 * Ad settings read from remote config. getDefaults() is the map the application sets as remote
 * config defaults, so each value below is its default until the config says otherwise.
 */
public final class AdSettings {
    private static final String AD_VOLUME = "ad_volume";
    private static final String ADS_MUTED = "ads_muted";
    private static final String REMOVE_ADS_TEXT_AD_COUNT = "remove_ads_text_ad_count";
    private static final String MINESWEEPER_TEXT_AD_COUNT = "minesweeper_text_ad_count";
    private static final String SOLITAIRE_TEXT_AD_COUNT = "solitaire_text_ad_count";
    private static final String AMOLED_THEMES_TEXT_AD_COUNT = "amoled_themes_text_ad_count";
    private static final String INTERSTITIAL_TIMEOUT_MS = "interstitial_timeout_ms";
    private static final String NEW_GAME_SAME_TYPE_INTERVAL_S = "new_game_same_type_interval_s";
    private static final String NEW_GAME_OTHER_TYPE_INTERVAL_S = "new_game_other_type_interval_s";
    public static final String APP_OPEN_ADS_ENABLED = "app_open_ads_enabled";

    private AdSettings() {
    }

    public static Map<String, Object> getDefaults() {
        Map<String, Object> defaults = new HashMap<>();
        defaults.put(AD_VOLUME, 0.5);
        defaults.put(ADS_MUTED, false);
        // Text ads show from this many launches on (AppLifecycleHelper.getCount).
        defaults.put(REMOVE_ADS_TEXT_AD_COUNT, 3L);
        defaults.put(MINESWEEPER_TEXT_AD_COUNT, 5L);
        defaults.put(SOLITAIRE_TEXT_AD_COUNT, 7L);
        defaults.put(AMOLED_THEMES_TEXT_AD_COUNT, 4L);
        defaults.put(INTERSTITIAL_TIMEOUT_MS, 5000L);
        defaults.put(NEW_GAME_SAME_TYPE_INTERVAL_S, 180L);
        defaults.put(NEW_GAME_OTHER_TYPE_INTERVAL_S, 90L);
        defaults.put(APP_OPEN_ADS_ENABLED, true);
        return defaults;
    }

    public static float getAdThreshold(FirebaseRemoteConfig config) {
        return (float) config.getDouble(AD_VOLUME);
    }

    public static boolean isAppMuted(FirebaseRemoteConfig config) {
        return config.getBoolean(ADS_MUTED);
    }

    public static int getRemoveAdsTextAdCount(FirebaseRemoteConfig config) {
        return (int) config.getLong(REMOVE_ADS_TEXT_AD_COUNT);
    }

    public static int getMinesweeperTextAdCount(FirebaseRemoteConfig config) {
        return (int) config.getLong(MINESWEEPER_TEXT_AD_COUNT);
    }

    public static int getSolitaireTextAdCount(FirebaseRemoteConfig config) {
        return (int) config.getLong(SOLITAIRE_TEXT_AD_COUNT);
    }

    public static int getAmoledThemesTextAdCount(FirebaseRemoteConfig config) {
        return (int) config.getLong(AMOLED_THEMES_TEXT_AD_COUNT);
    }

    public static long getInterstitialTimeout(FirebaseRemoteConfig config) {
        return config.getLong(INTERSTITIAL_TIMEOUT_MS);
    }

    public static AdBreak getNewGameAdBreak(FirebaseRemoteConfig config) {
        return new AdBreak(
                TimeUnitsKt.secondsToMillis(config.getLong(NEW_GAME_SAME_TYPE_INTERVAL_S)),
                TimeUnitsKt.secondsToMillis(config.getLong(NEW_GAME_OTHER_TYPE_INTERVAL_S)));
    }
}
