/*
 * Bundles the dependencies a screen is built with. Activity keeps the root view, the prompt
 * listener and the ad commands, and passes the rest on to UiSkeleton through uiSkeletonArgs.
 */
package ee.britebex.android.dustlandsudoku.ui.activity

import android.widget.FrameLayout

import ee.britebex.android.dustlandsudoku.AdCommands
import ee.britebex.android.dustlandsudoku.OnAnalyticsListener
import ee.britebex.android.dustlandsudoku.OnNavigateListener
import ee.britebex.android.dustlandsudoku.OnPromptListener
import ee.britebex.android.dustlandsudoku.UiLocker
import ee.britebex.android.dustlandsudoku.service.BillingService
import ee.britebex.android.dustlandsudoku.ui.UiSkeletonArgs

data class ActivityArgs(
    var rootView: FrameLayout,
    var context: android.app.Activity,
    var onAnalyticsListener: OnAnalyticsListener,
    var uiLocker: UiLocker,
    var adCommands: AdCommands,
    var onNavigateListener: OnNavigateListener,
    var onPromptListener: OnPromptListener,
    var billingService: BillingService
) {
    /**
     * Builds a new UiSkeletonArgs on every read from the current property values, so reassigning a
     * var affects later reads; note that its argument order differs from this constructor's.
     */
    val uiSkeletonArgs get() = UiSkeletonArgs(
        rootView, context, uiLocker, onAnalyticsListener, onNavigateListener, billingService
    )
}
