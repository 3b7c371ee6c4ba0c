/*
 * Lists the ad kinds whose last-shown times AdShownPrefs stores under separate keys.
 */
package app.ads.timing;

public enum AdType {
    INTERSTITIAL,
    APP_OPEN,
    REWARDED,
    REWARDED_INTERSTITIAL;
}
