package app.ads.screen

import android.app.Activity
import android.widget.FrameLayout
import app.core.AdCommands
import app.core.AnalyticsListener
import app.core.NavigationListener
import app.core.PromptListener
import app.core.UiListener
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import shop.billing.BillingManager

/**
 * What a screen gets from the activity that hosts it: the containers for screens and prompts, the
 * activity and its roles, the billing manager and remote config.
 */
class AdScreenArgs(
    val container: FrameLayout,
    val promptsContainer: FrameLayout,
    val activity: Activity,
    val navigationListener: NavigationListener,
    val promptListener: PromptListener,
    val adCommands: AdCommands,
    val analyticsListener: AnalyticsListener,
    val uiListener: UiListener,
    val billingManager: BillingManager,
    val remoteConfig: FirebaseRemoteConfig
)
