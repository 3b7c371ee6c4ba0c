/*
 * Reads every ad and hint setting from remote config, keyed by the string constants below, and
 * getDefaults gives each key its default value. The app-wide getters take the config itself, while
 * the hint and in-game settings take a screen's AdScreenArgs and read its config. Interval keys
 * hold seconds and are turned into AdBreak milliseconds; counts are read as long and narrowed to
 * int.
 */
package app.config;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.HashMap;
import java.util.Map;

import app.ads.screen.AdScreenArgs;
import app.ads.settings.AdConfig;
import app.ads.timing.AdBreak;
import app.ads.timing.AdType;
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
    /**
     * Public because AppOpenAdController reads it directly.
     */
    public static final String APP_OPEN_ADS_ENABLED = "app_open_ads_enabled";
    private static final String HINT_AD_TYPE = "hint_ad_type";
    private static final String HINT_AD_OPTIONAL = "hint_ad_optional";
    private static final String HINT_REWARDED_LIMIT = "hint_rewarded_limit";
    private static final String HINT_LIMIT = "hint_limit";
    private static final String HINTS_AD_FREE = "hints_ad_free";
    private static final String GAME_SAME_TYPE_INTERVAL_S = "game_same_type_interval_s";
    private static final String GAME_OTHER_TYPE_INTERVAL_S = "game_other_type_interval_s";

    private AdSettings() {
    }

    /**
     * A new map on every call; the value types (double, boolean, long, string) match the getters
     * that read them.
     */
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
        // The new-game ad break in seconds, read by getNewGameAdBreak: 180 for the same ad type
        // and 90 for any other.
        defaults.put(NEW_GAME_SAME_TYPE_INTERVAL_S, 180L);
        defaults.put(NEW_GAME_OTHER_TYPE_INTERVAL_S, 90L);
        defaults.put(APP_OPEN_ADS_ENABLED, true);
        // Hints: the ad that pays for them (rewarded, rewarded_interstitial, interstitial or none),
        // how many a rewarded ad gives (0: no limit) and how many are free per game.
        defaults.put(HINT_AD_TYPE, "rewarded");
        defaults.put(HINT_AD_OPTIONAL, true);
        defaults.put(HINT_REWARDED_LIMIT, 3L);
        defaults.put(HINT_LIMIT, 3L);
        defaults.put(HINTS_AD_FREE, false);
        // The in-game ad break, read by adBreakFor, with the same defaults as the new-game one.
        defaults.put(GAME_SAME_TYPE_INTERVAL_S, 180L);
        defaults.put(GAME_OTHER_TYPE_INTERVAL_S, 90L);
        return defaults;
    }

    public static float getAdVolume(FirebaseRemoteConfig config) {
        // The remote value is a double; the default 0.5 becomes 0.5f.
        return (float) config.getDouble(AD_VOLUME);
    }

    public static boolean isAppMuted(FirebaseRemoteConfig config) {
        // Reads the ads_muted key, which is false by default.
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
        // Milliseconds, going by the key's _ms suffix; 5000 by default.
        return config.getLong(INTERSTITIAL_TIMEOUT_MS);
    }

    public static AdBreak getNewGameAdBreak(FirebaseRemoteConfig config) {
        // With the defaults, 180 and 90 seconds pass through secondsToMillis to give the same-type
        // and other-type intervals.
        return new AdBreak(
                TimeUnitsKt.secondsToMillis(config.getLong(NEW_GAME_SAME_TYPE_INTERVAL_S)),
                TimeUnitsKt.secondsToMillis(config.getLong(NEW_GAME_OTHER_TYPE_INTERVAL_S)));
    }

    /** The hints a rewarded ad gives, or null when they are not limited. */
    public static Integer rewardedLimit(AdScreenArgs args) {
        long limit = args.getRemoteConfig().getLong(HINT_REWARDED_LIMIT);
        // A limit of 0 or below means no limit and gives null; the default 3 gives 3.
        return limit > 0 ? (int) limit : null;
    }

    public static int hintLimit(AdScreenArgs args) {
        // Free hints per game; 3 by default.
        return (int) args.getRemoteConfig().getLong(HINT_LIMIT);
    }

    public static boolean isAdFree(AdScreenArgs args) {
        return args.getRemoteConfig().getBoolean(HINTS_AD_FREE);
    }

    public static AdConfig configFor(AdScreenArgs args) {
        FirebaseRemoteConfig config = args.getRemoteConfig();
        // The limited flag uses the same test as rewardedLimit, so hasLimit is true exactly when
        // rewardedLimit is not null.
        return new AdConfig(adType(config.getString(HINT_AD_TYPE)), config.getBoolean(HINT_AD_OPTIONAL),
                config.getLong(HINT_REWARDED_LIMIT) > 0);
    }

    /**
     * Same shape as getNewGameAdBreak, but built from the game_ keys in the screen's config.
     */
    public static AdBreak adBreakFor(AdScreenArgs args) {
        FirebaseRemoteConfig config = args.getRemoteConfig();
        return new AdBreak(
                TimeUnitsKt.secondsToMillis(config.getLong(GAME_SAME_TYPE_INTERVAL_S)),
                TimeUnitsKt.secondsToMillis(config.getLong(GAME_OTHER_TYPE_INTERVAL_S)));
    }

    private static AdType adType(String name) {
        // Any other name, such as none, maps to null, which AdConfig reads as no ad.
        switch (name) {
            case "rewarded": return AdType.REWARDED;
            case "rewarded_interstitial": return AdType.REWARDED_INTERSTITIAL;
            case "interstitial": return AdType.INTERSTITIAL;
            default: return null;
        }
    }
}
