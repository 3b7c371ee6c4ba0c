/*
 * Every show call takes a callback to run after the ad, and the rewarded ones also take a reward
 * callback. onShown and onLoaded may be null, and BaseAdScreen passes null for onShown.
 */
package app.core

import app.ads.timing.AdType

/** The full-screen ads that the activity loads and shows for its screens. */
interface AdCommands {
    fun showInterstitial(onPassed: () -> Unit, onShown: (() -> Unit)?)
    fun showRewarded(onPassed: () -> Unit, onReward: () -> Unit, onShown: (() -> Unit)?)
    fun showRewardedInterstitial(onPassed: () -> Unit, onReward: () -> Unit, onShown: (() -> Unit)?)
    fun loadAd(type: AdType, onLoaded: (() -> Unit)? = null)
    fun isAdLoaded(type: AdType): Boolean
}
