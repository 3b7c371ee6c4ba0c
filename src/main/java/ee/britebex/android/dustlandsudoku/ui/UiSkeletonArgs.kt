package ee.britebex.android.dustlandsudoku.ui

import android.app.Activity
import android.view.View

import ee.britebex.android.dustlandsudoku.OnAnalyticsListener
import ee.britebex.android.dustlandsudoku.OnNavigateListener
import ee.britebex.android.dustlandsudoku.UiLocker
import ee.britebex.android.dustlandsudoku.service.BillingService

/**
 * Bundles the root view, activity and the four collaborators that the UiSkeleton constructor
 * copies into its read-only properties; the fields here stay mutable.
 */
data class UiSkeletonArgs(
    var rootView: View,
    var context: Activity,
    var uiLocker: UiLocker,
    var onAnalyticsListener: OnAnalyticsListener,
    var onNavigateListener: OnNavigateListener,
    var billingService: BillingService
)
