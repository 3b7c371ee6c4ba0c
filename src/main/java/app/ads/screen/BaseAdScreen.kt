/*
 * Gives each hosted screen a life cycle around one inflated view. The first read of contentView
 * inflates the layout into the root view, wires it up in onViewCreated and marks the screen
 * active. animateIn and animateOut fade the view and attach or detach it, and hide runs onHide and
 * onExit once per showing. Themeables registered with the screen follow every theme change.
 * Navigation, prompt, ad and analytics calls are handed straight to the roles in AdScreenArgs, so
 * a screen needs no reference to the activity's own type.
 */
package app.ads.screen

import android.app.Activity
import android.content.Intent
import android.content.res.Resources
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.Animation.AnimationListener
import android.os.Handler
import android.os.Looper
import app.ads.timing.AdType
import app.dialog.ConfirmDialogData
import app.dialog.ConfirmDialogScreen
import com.android.billingclient.api.ProductDetails
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import prompt.PromptArgs
import prompt.ScrollPrompt
import shop.billing.BillingManager
import shop.billing.PurchaseError
import theme.Theme
import theme.Themeable

/**
 * The base of every screen and prompt that the activity hosts. A screen inflates its layout into its
 * container the first time its content view is needed, fades in and out, and keeps its themeable views
 * in the current theme. Navigation, prompts, ads and analytics go through the hosting activity.
 */
abstract class BaseAdScreen(val args: AdScreenArgs, theme: Theme) : Themeable {

    /**
     * Setting a theme re-themes every registered themeable at once.
     */
    override var theme: Theme = theme
        set(value) {
            field = value
            applyThemes()
        }

    private val themeables = mutableListOf<Themeable>()
    /**
     * The inflated layout, kept across hide and show so that a hidden screen is re-attached rather
     * than inflated again.
     */
    private var view: View? = null
    /**
     * Set once, before onInflate runs, and never cleared.
     */
    private var inflated = false
    /**
     * True between onShown and hide; it guards hide so that its hooks run once per showing.
     */
    private var active = false
    private var animating = false

    /** The layout that the screen inflates (a prompt's content). */
    protected abstract val layoutResId: Int

    val activity: Activity get() = args.activity
    val context: Activity get() = args.activity
    val resources: Resources get() = activity.resources
    val promptArgs: PromptArgs
        get() = PromptArgs(args.promptsContainer, args.activity, args.navigationListener, args.promptListener,
            args.adCommands, args.billingManager, args.remoteConfig)
    val promptListener get() = args.promptListener
    val billingManager: BillingManager get() = args.billingManager
    val adSettings: FirebaseRemoteConfig get() = args.remoteConfig

    /**
     * The inflated layout; the first use inflates it into the container and shows the screen. A
     * prompt, which inflates into its own frame, answers its container.
     */
    val contentView: View
        get() {
            // inflated is set before onInflate so that onViewCreated, which looks up views through
            // this getter, gets the new view instead of inflating again.
            if (!inflated) {
                inflated = true
                onInflate()
                onShown()
            }
            // When onInflate set no view, the root itself serves as the content.
            return view ?: createRootView()
        }

    protected open fun createRootView(): View = args.container

    /** Inflates the layout into the container, then sets up the views. */
    protected open fun onInflate() {
        val root = createRootView() as ViewGroup
        // attachToRoot false makes inflate return the layout's own root rather than the container,
        // so the layout can be kept in view; addView then attaches it.
        val inflated = activity.layoutInflater.inflate(layoutResId, root, false)
        view = inflated
        root.addView(inflated)
        // view is set first, so the lookups in onViewCreated find the new layout.
        setupDefaults()
    }

    protected fun setupDefaults() {
        onViewCreated()
        applyThemes()
    }

    /**
     * Throws a NullPointerException when the layout has no view with the id.
     */
    open fun findChildView(id: Int): View = contentView.findViewById<View>(id)!!

    @Suppress("UNCHECKED_CAST")
    fun <T : View> findViewById(id: Int): T = findChildView(id) as T

    fun getString(id: Int): String = activity.getString(id)

    fun getString(id: Int, vararg formatArgs: Any): String = activity.getString(id, *formatArgs)

    /* Lifecycle hooks */
    protected open fun onViewCreated() {}
    open fun onEnter() {}
    open fun onExit() {}
    open fun onShow() {}
    open fun onHide() {}
    open fun onStart() {}
    open fun onStop() {}
    open fun onPause() {}
    open fun onResume() {}
    open fun onDestroy() {}
    open fun onAdClosed() {}
    open fun onNetworkAvailable() {}
    open fun onPurchaseFailed(skuId: String, failure: PurchaseError) {}
    open fun onProductsLoaded(products: List<ProductDetails>) {}
    open fun onPurchasesUpdated() {}
    open fun onBackPressed() = goBack()
    open fun saveState(): Bundle? = null

    fun isActive(): Boolean = active
    fun isAnimating(): Boolean = animating
    fun baseDuration(): Long = 250L

    /**
     * active is set before the hooks, so isActive reads true inside onEnter and onShow.
     */
    private fun onShown() {
        active = true
        onEnter()
        onShow()
    }

    /* Showing and hiding */
    @JvmOverloads
    open fun animateIn(listener: AnimationListener?, duration: Int = baseDuration().toInt()) {
        // There are three cases. If the screen was never inflated, the contentView getter inflates
        // and shows it. If it was inflated but is hidden, the detached view goes back into the
        // root (or the layout is inflated when there is no view) and the show hooks run. If it is
        // already active, only the fade runs.
        if (!inflated) {
            contentView
        } else if (!active) {
            val shown = view
            if (shown == null) onInflate() else if (shown.parent == null) (createRootView() as ViewGroup).addView(shown)
            onShown()
        }
        fadeIn(listener, duration)
    }

    fun show(listener: AnimationListener?) = animateIn(listener)

    @JvmOverloads
    fun animateOut(listener: AnimationListener? = null, duration: Int = baseDuration().toInt()) {
        // animating stays true until the fade ends, and then the screen is detached before the
        // caller's listener hears of the end.
        animating = true
        fadeOut(object : AnimationListener {
            override fun onAnimationStart(animation: Animation?) {
                listener?.onAnimationStart(animation)
            }

            override fun onAnimationEnd(animation: Animation?) {
                animating = false
                hide()
                listener?.onAnimationEnd(animation)
            }

            override fun onAnimationRepeat(animation: Animation?) {
                listener?.onAnimationRepeat(animation)
            }
        }, duration)
    }

    /** Takes the screen off at once. */
    fun hide() {
        if (!active) return
        active = false
        // Only the view is removed; it is kept for the next animateIn.
        view?.let { (it.parent as? ViewGroup)?.removeView(it) }
        onHide()
        onExit()
    }

    fun hideScreen() = dismiss()

    fun hideAnimated(listener: AnimationListener?) = animateOut(listener)

    /** Closes the screen, whatever closes it; [onDismiss] hears of it first. */
    @JvmOverloads
    fun dismiss(listener: AnimationListener? = null, duration: Int = baseDuration().toInt()) {
        // onDismiss runs before the fade begins, while the screen is still active.
        onDismiss()
        animateOut(listener, duration)
    }

    open fun onDismiss() {}

    fun close() = dismiss()

    open fun fadeIn(listener: AnimationListener?, duration: Int) {
        animating = true
        runAlpha(0f, 1f, duration, object : AnimationListener {
            override fun onAnimationStart(animation: Animation?) {
                listener?.onAnimationStart(animation)
            }

            override fun onAnimationEnd(animation: Animation?) {
                // Cleared before the caller's end callback, so the callback sees the screen as
                // idle.
                animating = false
                listener?.onAnimationEnd(animation)
            }

            override fun onAnimationRepeat(animation: Animation?) {
                listener?.onAnimationRepeat(animation)
            }
        })
    }

    /**
     * Leaves animating alone; animateOut sets and clears it around this fade.
     */
    open fun fadeOut(listener: AnimationListener?, duration: Int) = runAlpha(1f, 0f, duration, listener)

    /**
     * Fades the content view; the listener hears of it with a stand-in Animation, as the fade runs
     * on the view's property animator.
     */
    private fun runAlpha(from: Float, to: Float, duration: Int, listener: AnimationListener?) {
        val animation = AlphaAnimation(from, to)
        // Sets alpha to from at once, so the fade always starts there whatever alpha an earlier
        // fade left. The property animator starts on its own without a start call.
        contentView.alpha = from
        contentView.animate().alpha(to).setDuration(duration.toLong())
            .withStartAction { listener?.onAnimationStart(animation) }
            .withEndAction { listener?.onAnimationEnd(animation) }
    }

    /* Theme */
    fun registerThemeables(vararg items: Themeable?) {
        // Null items are skipped. Each item gets the current theme as it is added, and an item
        // added twice is themed twice per change.
        for (item in items) {
            if (item == null) continue
            themeables.add(item)
            item.theme = theme
        }
    }

    fun applyThemes() {
        themeables.forEach { it.theme = theme }
    }

    /* Navigation and prompts */
    fun navigateTo(screen: BaseAdScreen) = args.navigationListener.navigateTo(screen)

    /**
     * The action is passed as navigateToWithAd's onAnimationEnd callback.
     */
    fun navigateToWithAction(screen: BaseAdScreen, action: () -> Unit) =
        args.navigationListener.navigateToWithAd(screen, action)

    fun goBack() = args.navigationListener.navigateBack()

    fun displayPrompt(prompt: ScrollPrompt) = args.promptListener.showPrompt(prompt)

    /** A prompt with one button that only closes it. */
    fun showMessagePrompt(text: String, icon: Int? = null, message: String? = null) =
        displayPrompt(ConfirmDialogScreen(promptArgs, ConfirmDialogData(text, null, null, icon = icon, message = message), theme))

    fun startActivity(intent: Intent) = activity.startActivity(intent)

    fun runOnUiThread(action: Runnable) = activity.runOnUiThread(action)

    /**
     * Like runOnUiThread, runs the action at once when called on the UI thread and queues it
     * otherwise.
     */
    fun runOnMainThread(action: () -> Unit) = activity.runOnUiThread(action)

    /** Runs once the content view is laid out. */
    fun whenReady(action: () -> Unit) {
        // Reading contentView here inflates and shows the screen if that has not happened yet.
        contentView.post(action)
    }

    fun post(action: () -> Unit) {
        // Unlike runOnMainThread, always queues the action, even when already on the main thread.
        Handler(Looper.getMainLooper()).post(action)
    }

    /* Analytics */
    @JvmOverloads
    fun logEvent(name: String, bundle: Bundle? = null) = args.analyticsListener.logEvent(name, bundle)

    /* Ads */
    fun isAdReady(type: AdType): Boolean = args.adCommands.isAdLoaded(type)

    fun isInterstitialReady(): Boolean = isAdReady(AdType.INTERSTITIAL)

    fun loadAd(type: AdType) = args.adCommands.loadAd(type)

    fun loadInterstitialAd() = loadAd(AdType.INTERSTITIAL)

    fun loadRewardedAd() = loadAd(AdType.REWARDED)

    fun loadRewardedInterstitialAd() = loadAd(AdType.REWARDED_INTERSTITIAL)

    fun showInterstitial(onPassed: () -> Unit) = args.adCommands.showInterstitial(onPassed, null)

    fun showInterstitialAd(onDismiss: () -> Unit, onShown: (() -> Unit)?) =
        args.adCommands.showInterstitial(onDismiss, onShown)

    fun showRewardedAd(onClose: () -> Unit, onReward: () -> Unit) =
        args.adCommands.showRewarded(onClose, onReward, null)

    fun showRewardedInterstitialAd(onClose: () -> Unit, onReward: () -> Unit) =
        args.adCommands.showRewardedInterstitial(onClose, onReward, null)
}
