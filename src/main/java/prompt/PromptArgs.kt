package prompt

import android.app.Activity
import android.widget.FrameLayout
import app.ads.screen.AdScreenArgs
import app.core.AdCommands
import app.core.AnalyticsListener
import app.core.NavigationListener
import app.core.PromptListener
import app.core.UiListener
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import shop.billing.BillingManager

/** What a prompt gets from the activity: the prompts container, the activity and its roles. */
class PromptArgs(
    val promptsContainer: FrameLayout,
    val activity: Activity,
    val navigationListener: NavigationListener,
    val promptListener: PromptListener,
    val adCommands: AdCommands,
    val billingManager: BillingManager,
    val remoteConfig: FirebaseRemoteConfig
) {
    /** A prompt is a screen whose container is the prompts container. */
    fun baseArgs(): AdScreenArgs = AdScreenArgs(
        promptsContainer, promptsContainer, activity, navigationListener, promptListener, adCommands,
        activity as AnalyticsListener, activity as UiListener, billingManager, remoteConfig
    )
}
