/*
 * Base for a screen drawn inside one root View, holding the activity, UI locker, analytics,
 * navigation and billing collaborators taken from UiSkeletonArgs. The base fadeIn only calls
 * inflate and then onCreate, in that order, so a subclass that overrides fadeIn has to keep that
 * sequence itself. Fade out, inflation and creation are left to subclasses, and the lifecycle,
 * purchase and back-press hooks do nothing by default. The small protected helpers forward to the
 * root view, the activity or the listeners.
 */
package ee.britebex.android.dustlandsudoku.ui

import android.app.Activity
import android.content.res.Resources
import android.os.Bundle
import android.view.View
import android.view.animation.Animation

import com.android.billingclient.api.Purchase

import ee.britebex.android.dustlandsudoku.Navigatable
import ee.britebex.android.dustlandsudoku.OnAnalyticsListener
import ee.britebex.android.dustlandsudoku.OnNavigateListener
import ee.britebex.android.dustlandsudoku.UiLocker
import ee.britebex.android.dustlandsudoku.service.BillingService
import ee.britebex.android.dustlandsudoku.sudoku.playable.PlayableSudoku
import theme.Theme
import ee.britebex.android.dustlandsudoku.theme.ThemeableGroup

abstract class UiSkeleton(args: UiSkeletonArgs, theme: Theme) : ThemeableGroup(theme) {

    val context: Activity = args.context
    protected val rootView = args.rootView
    protected val uiLocker: UiLocker = args.uiLocker
    protected val onAnalyticsListener: OnAnalyticsListener = args.onAnalyticsListener
    protected val onNavigateListener: OnNavigateListener = args.onNavigateListener
    protected val billingService: BillingService = args.billingService

    /**
     * Both isVisible and isGone are false when the root view is INVISIBLE.
     */
    val isVisible: Boolean
        get() = rootView.visibility == View.VISIBLE
    val isGone: Boolean
        get() = rootView.visibility == View.GONE
    /**
     * Only subclasses can change isActive and isFadingOut; nothing here sets them.
     */
    var isActive = false
        protected set
    var isFadingOut = false
        protected set
    /**
     * Starts at 300 and is read as the default fadeDuration each time fadeIn or fadeOut is called,
     * so a change applies to later calls.
     */
    var animationDuration = DEFAULT_FADE_DURATION

    protected abstract fun onCreate()

    open fun fadeIn(
        listener: Animation.AnimationListener? = null,
        fadeDuration: Int = animationDuration
    ) {
        // The base version ignores listener and fadeDuration.
        inflate()
        onCreate()
    }

    open fun beforeFadeIn() {}

    open fun afterFadeIn() {}

    fun navigateTo(navigatable: Navigatable) {
        onNavigateListener.onNavigate(navigatable)
    }

    open fun beforeFadeOut() {}

    abstract fun fadeOut(
        listener: Animation.AnimationListener? = null,
        fadeDuration: Int = animationDuration
    )

    open fun afterFadeOut() {

    }

    protected fun navigateToSudoku(initialState: PlayableSudoku) {
        onNavigateListener.onNavigateSudoku(initialState)
    }

    /**
     * Looks only inside rootView, not the whole activity window.
     */
    protected fun findViewById(id: Int): View = rootView.findViewById(id)

    open fun onBackPressed() {}

    open fun onStart() {}

    protected abstract fun inflate()

    open fun onPurchaseUpdated(responseCode: Int, purchases: List<Purchase>?) {}

    open fun onPause() {}

    /**
     * Strings come from the activity, while getResources below uses the root view's resources.
     */
    protected fun getString(id: Int): String {
        return context.getString(id)
    }

    fun runOnUiThread(runnable: Runnable) {
        context.runOnUiThread(runnable)
    }

    protected fun getResources(): Resources = rootView.resources

    protected fun lockUi() {
        uiLocker.lockUi()
    }

    protected fun unlockUi() {
        uiLocker.unlockUi()
    }

    protected fun logAnalyticsEvent(eventName: String, params: Bundle) {
        onAnalyticsListener.logAnalyticsEvent(eventName, params)
    }

    companion object {

        private const val DEFAULT_FADE_DURATION = 300
    }
}
