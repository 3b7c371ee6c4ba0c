/*
 * The screen navigation that BaseAdScreen forwards to; navigateToWithAd takes a callback that may
 * be null.
 */
package app.core

import app.ads.screen.BaseAdScreen

/** Moves between the screens that the activity hosts. */
interface NavigationListener {
    fun navigateTo(screen: BaseAdScreen)
    fun navigateToWithAd(screen: BaseAdScreen, onAnimationEnd: (() -> Unit)?)
    fun navigateBack()
}
