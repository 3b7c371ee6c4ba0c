/*
 * Hosts a stack of app screens, an overlay of prompts, a theme selector and full-screen ads in one
 * Android activity, and routes lifecycle, back, billing and network events to whichever screen is
 * current. onCreate binds the application object first, then finds the views, applies the saved
 * theme, lets the subclass build its screens, restores any saved navigation stack and shows its
 * top or a default screen. Navigation pushes or pops screens around animated transitions, and
 * flags set during those animations turn away further navigation or prompts until the animations
 * end. Three ad kinds are each kept in one field with a loading flag; an ad is shown behind a
 * fading overlay while touches are blocked, then cleared and loaded again. A theme change runs a
 * timed colour interpolation on a worker thread that stops early if another theme is picked.
 */
package app.core

import android.app.ActivityManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.os.Build
import android.os.Bundle
import android.os.SystemClock
import android.view.View
import android.view.WindowInsetsController
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.DecelerateInterpolator
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import com.android.billingclient.api.ProductDetails
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import ee.britebex.android.view.burgerbackbutton.BurgerBackButton
import ee.britebex.android.view.themeselector.ThemeSelector
import app.ads.screen.BaseAdScreen
import app.ads.timing.AdShownPrefs
import app.ads.timing.AdType
import app.about.AboutDialog
import app.network.ConnectivityCallback
import app.network.NetworkListener
import theme.Theme
import app.theme.ThemePreferences
import app.theme.ThemeSource
import app.util.onActivityPaused
import app.util.postBlock
import app.util.runDelayed
import prompt.PromptArgs
import prompt.ScrollPrompt
import shop.billing.BillingListener
import shop.billing.BillingManager
import shop.billing.PurchaseError
import java.security.InvalidParameterException
import java.util.Stack
import kotlin.concurrent.thread

/**
 * Subclasses supply the application object, the theme lists, the screens, the default screen and
 * the version name, and may override restoreScreen to rebuild saved screens.
 */
abstract class BaseActivity : AppCompatActivity(),
    NavigationListener,
    PromptListener,
    AdCommands,
    AnalyticsListener,
    UiListener,
    BillingListener,
    NetworkListener {

    companion object {
        private val TAG: String = BaseActivity::class.java.simpleName
    }

    // Views
    private lateinit var rootView: View
    /**
     * Bound in initViews during onCreate; as a lateinit it throws if read before that step has
     * run.
     */
    protected lateinit var activityContainer: FrameLayout
    /**
     * Passed to every prompt through createPromptHost as the container the prompt is shown in.
     */
    protected lateinit var promptsContainer: FrameLayout
    /**
     * Works either as a back button or in a second mode; onNavigationButtonClick picks the action
     * from its current mode.
     */
    private lateinit var navigationButton: BurgerBackButton
    /**
     * Set by bindApplication, the first step of onCreate; the ad, billing, analytics and config
     * getters below all read it, so calling them before onCreate throws.
     */
    private lateinit var app: AdsApplication
    /**
     * Nullable because it comes from findViewById, unlike the other views; every use goes through
     * a safe call.
     */
    private var themeSelector: ThemeSelector? = null

    // Services/handlers
    private var networkCallback: ConnectivityManager.NetworkCallback? = null

    // State
    protected lateinit var appTheme: Theme
    /**
     * The theme picked most recently. The animation thread compares against it on every frame and
     * gives up once it no longer matches its target.
     */
    private var currentTheme: Theme = Theme()
    /**
     * Prompts in the order they were shown; the last entry is the topmost and is the one a back
     * press checks.
     */
    private val promptStack: ArrayDeque<ScrollPrompt> = ArrayDeque()
    /**
     * Screens behind the current one, most recent on top. The current screen is never on it, and
     * an empty stack means a back navigation finishes the activity.
     */
    private val navigationStack: Stack<BaseAdScreen> = Stack()
    /**
     * The visible screen. setCurrentScreen sets it once; after that it is swapped only when an
     * outgoing screen's animation ends.
     */
    private var currentScreen: BaseAdScreen? = null
    /**
     * Private and read only through isSingleNavigation, which subclasses may override instead.
     */
    private var singleNavigation: Boolean = false

    /**
     * A loaded interstitial that is ready to show, or null. It is cleared as soon as it has been
     * shown so it is never shown twice.
     */
    private var interstitialAd: InterstitialAd? = null
    private var rewardedAd: RewardedAd? = null
    private var rewardedInterstitialAd: RewardedInterstitialAd? = null
    private var themeApplied: Boolean = false
    /**
     * Set before a load is posted and cleared in both load callbacks, so at most one interstitial
     * load runs at a time.
     */
    private var loadingInterstitial: Boolean = false
    private var loadingRewarded: Boolean = false
    private var loadingRewardedInterstitial: Boolean = false
    /**
     * True while touches are blocked for an ad; onBackPressed ignores presses until unblockTouches
     * clears it.
     */
    private var adOverlayActive: Boolean = false
    /**
     * True from the start of a screen transition until the outgoing screen's animation ends; it
     * blocks both navigation and new prompts.
     */
    private var transitioning: Boolean = false
    /**
     * True from showPrompt until that prompt's show animation ends; it blocks navigation but not
     * another prompt.
     */
    private var promptShowing: Boolean = false


    /**
     * Used only when the saved theme name matches none of getThemes; a null result falls back to
     * the first theme in that list.
     */
    protected open fun getFallbackTheme(): Theme? = null
    abstract fun createThemeSource(): ThemeSource
    abstract fun createDefaultScreen(): BaseAdScreen
    abstract fun getVersionName(): String
    abstract fun createScreens()
    protected abstract fun createApplication(): AdsApplication
    protected open fun isSingleNavigation(): Boolean = singleNavigation
    /**
     * Searched for the saved theme name at startup. It must not be empty unless getFallbackTheme
     * returns a theme, since first() throws on an empty list.
     */
    abstract fun getThemes(): List<Theme>
    /**
     * Feeds the theme selector's choices, separately from getThemes, which is what the saved name
     * is resolved against.
     */
    abstract fun getThemeChoices(): List<Theme>
    /**
     * Stores the theme at once on the calling thread but posts the view updates to the UI thread,
     * because the theme animation calls this from a worker thread.
     */
    open fun applyTheme(theme: Theme) {
        this.appTheme = theme
        runOnUiThread {
            applyThemeToViews(theme)
        }
    }

    /**
     * The order matters: the application object must exist before anything reads billing or ads,
     * the views must be bound before the theme touches them, and screens must be created before
     * the saved stack is restored and its top shown.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        bindApplication()
        registerNetworkCallback()
        initViews()
        initThemeSelector()
        applyCurrentTheme()
        createScreens()
        restoreState(savedInstanceState)
        showNavigationTop()
    }

    /**
     * Stops connectivity callbacks from reaching an activity that is being destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        unregisterNetworkCallback()
    }

    /**
     * The current screen is told only while it reports itself active; the analytics event is
     * logged before the screen or the system are paused.
     */
    override fun onPause() {
        logAppPaused()
        val screen = currentScreen
        if (screen != null && screen.isActive()) {
            screen.onPause()
        }
        onActivityPaused(this)
        super.onPause()
    }

    /**
     * Asks for ads again on every resume; the load methods skip any ad kind that is already held
     * or still loading.
     */
    override fun onResume() {
        super.onResume()
        val screen = currentScreen
        if (screen != null && screen.isActive()) {
            screen.onResume()
        }
        preloadAds()
    }

    override fun onStart() {
        super.onStart()
        logAppOpened()
        val screen = currentScreen
        if (screen != null && screen.isActive()) {
            screen.onStart()
        }
    }

    override fun onStop() {
        val screen = currentScreen
        if (screen != null && screen.isActive()) {
            screen.onStop()
        }
        super.onStop()
    }

    /**
     * A press during an ad is dropped. Detached prompts are purged first so the top entry is a
     * live one. A top prompt that is not dismissible does not consume the press, which then
     * reaches the screen unless the screen is animating.
     */
    override fun onBackPressed() {
        if (adOverlayActive) return
        dismissPrompts()
        val prompt: ScrollPrompt? = promptStack.lastOrNull()
        val screen: BaseAdScreen? = currentScreen
        if (prompt != null && !prompt.isDetached && prompt.isDismissible) {
            prompt.animateOut()
        } else if (screen != null && !screen.isAnimating()) {
            screen.onBackPressed()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The current screen is saved as the last entry, so a restore shows it again; see
        // saveNavigationStack.
        saveNavigationStack(outState)
    }

    /**
     * Registering as purchase listener is how onPurchaseFailed, onProductsLoaded and
     * onPurchasesUpdated reach this activity.
     */
    private fun bindApplication() {
        app = createApplication()
        app.addPurchaseListener(this)
    }

    /**
     * requireViewById throws if the layout lacks one of these ids, whereas the theme selector is
     * looked up leniently.
     */
    private fun initViews() {
        rootView = requireViewById(R.id.activity_native)
        activityContainer = requireViewById(R.id.activity_container)
        promptsContainer = requireViewById(R.id.prompts_container)
        navigationButton = requireViewById(R.id.back_button)
        navigationButton.setOnClickListener { onNavigationButtonClick(it) }
    }

    /**
     * In back mode this acts like the system back; otherwise it forwards to the current screen's
     * onAdClosed.
     */
    private fun onNavigationButtonClick(view: View) {
        if (navigationButton.isBackButton)
            onBackPressed()
        else
            currentScreen?.onAdClosed()
    }

    /**
     * Called just before each ad is shown, so the ad uses the app's current volume and mute
     * settings.
     */
    private fun initMobileAds() {
        MobileAds.setAppVolume(getAppVolume())
        MobileAds.setAppMuted(isAppMuted())
    }

    /**
     * Ads are skipped both for premium users and while the application does not report app-open
     * readiness.
     */
    private fun shouldSkipAds(): Boolean {
        return !app.isAppOpenReady() || getBillingManager().isPremium()
    }

    private fun canShowPrompt(): Boolean {
        return !transitioning
    }

    /**
     * Navigation is stricter than prompts: it also waits for a prompt's show animation to finish.
     */
    private fun canNavigate(): Boolean {
        return !transitioning && !promptShowing
    }

    /**
     * Decides whether a new load may start: nothing is loading, no ad is held, the user is not
     * premium and the app is ready. All three ad kinds use the same pattern.
     */
    private fun canShowInterstitialAd(): Boolean {
        return !loadingInterstitial && interstitialAd == null && !getBillingManager().isPremium() && app.isAppOpenReady()
    }

    private fun canShowRewardedAd(): Boolean {
        return !loadingRewarded && rewardedAd == null && !getBillingManager().isPremium() && app.isAppOpenReady()
    }

    private fun canShowRewardedInterstitialAd(): Boolean {
        return !loadingRewardedInterstitial && rewardedInterstitialAd == null && !getBillingManager().isPremium() && app.isAppOpenReady()
    }

    private fun hideAdOverlay() {
        // Fades the whole content to transparent over 300 ms while the ad is about to cover it;
        // showAdWithOverlay fades it back.
        rootView.animate().setDuration(300).setStartDelay(0).alpha(0f).start()
    }

    /**
     * Fades the content back to opaque over 300 ms and runs animationEnd when the fade finishes;
     * with null no end action is set.
     */
    private fun showAdWithOverlay(animationEnd: (() -> Unit)?) {
        rootView.animate().setDuration(300).alpha(1f).setStartDelay(0)
            .withEndAction(if (animationEnd != null) Runnable { animationEnd() } else null)
            .start()
    }

    /**
     * Loads run only once the consent request has called back; the rewarded interstitial is not
     * preloaded here and is loaded only on demand or after a show attempt finds none.
     */
    private fun preloadAds() {
        app.requestConsent(this) {
            loadInterstitialAd()
            loadRewardedAd()
        }
    }

    /**
     * onLoad runs in every branch: after a successful or failed load, or at once when no load is
     * started. The flag is set before the UI post, so a second call in between is turned away.
     */
    protected fun loadInterstitialAd(onLoad: (() -> Unit)? = null) {
        if(canShowInterstitialAd()) {
            loadingInterstitial = true
            runOnUiThread {
                val adRequest: AdRequest = app.createAdRequest()
                InterstitialAd.load(
                    this, getInterstitialUnitId(), adRequest, object : InterstitialAdLoadCallback() {
                        override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                            interstitialAd = null
                            loadingInterstitial = false
                            onLoad?.invoke()
                        }

                        override fun onAdLoaded(
                            loadedAd: InterstitialAd
                        ) {
                            interstitialAd = loadedAd
                            loadingInterstitial = false
                            onLoad?.invoke()
                        }
                    }
                )
            }
        }
        else onLoad?.invoke()
    }

    /**
     * A null unit id is treated like any refused load: nothing is requested and onLoad runs at
     * once.
     */
    protected fun loadRewardedAd(onLoad: (() -> Unit)? = null) {
        val rewardedUnitId = getRewardedUnitId()
        if (rewardedUnitId != null && canShowRewardedAd()) {
            loadingRewarded = true
            runOnUiThread {
                RewardedAd.load(
                    this, rewardedUnitId, app.createAdRequest(), object : RewardedAdLoadCallback() {
                        override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                            rewardedAd = null
                            loadingRewarded = false
                            onLoad?.invoke()
                        }

                        override fun onAdLoaded(ad: RewardedAd) {
                            rewardedAd = ad
                            loadingRewarded = false
                            onLoad?.invoke()
                        }
                    }
                )
            }
        }
        else onLoad?.invoke()
    }

    /**
     * Same pattern as loadRewardedAd, using its own field, flag and unit id.
     */
    protected fun loadRewardedInterstitialAd(onLoad: (() -> Unit)? = null) {
        val rewardedInterstitialUnitId = getRewardedInterstitialUnitId()
        if (rewardedInterstitialUnitId != null && canShowRewardedInterstitialAd()) {
            loadingRewardedInterstitial = true
            runOnUiThread {
                RewardedInterstitialAd.load(
                    this,
                    rewardedInterstitialUnitId,
                    app.createAdRequest(),
                    object : RewardedInterstitialAdLoadCallback() {
                        override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                            rewardedInterstitialAd = null
                            loadingRewardedInterstitial = false
                            onLoad?.invoke()
                        }

                        override fun onAdLoaded(ad: RewardedInterstitialAd) {
                            rewardedInterstitialAd = ad
                            loadingRewardedInterstitial = false
                            onLoad?.invoke()
                        }
                    }
                )
            }
        }
        else onLoad?.invoke()
    }

    /**
     * Also updates the task description, which applyTheme alone does not do.
     */
    private fun applyCurrentTheme() {
        val theme: Theme = resolveInitialTheme()
        applyTheme(theme)
        applyTaskDescription(theme)
        themeApplied = true
    }

    /**
     * Example: saved name "dark" with themes [light, dark] gives dark; no saved name, or a name
     * with no match, gives the fallback theme if there is one, else light.
     */
    private fun resolveInitialTheme(): Theme {
        val name: String? = ThemePreferences.getSavedThemeName(this)
        val themes: List<Theme> = getThemes()
        return themes.firstOrNull { it.name == name } ?: getFallbackTheme() ?: themes.first()
    }

    /**
     * Only the current screen is themed; screens waiting on the navigation stack pick up the theme
     * when a transition copies it from the outgoing screen.
     */
    private fun applyThemeToViews(theme: Theme) {
        currentScreen?.theme = theme
        promptStack.forEach { it.theme = theme }
        themeSelector?.setTheme(theme)
        navigationButton.theme = theme
        applyRootBackground(theme)
        applyBarColors(theme)
    }

    /** Applies an intermediate theme while animating; the task description is only updated for final themes */
    private fun applyThemeFrame(theme: Theme) {
        applyTheme(theme)
        if (!theme.isInterpolated) {
            applyTaskDescription(theme)
        }
    }

    /**
     * Paints the root's parent as well; the cast throws if that parent is not a View.
     */
    private fun applyRootBackground(theme: Theme) {
        rootView.setBackgroundColor(theme.backgroundColor)
        val parent: View = rootView.parent as View
        parent.setBackgroundColor(theme.backgroundColor)
    }

    /**
     * Bars take the background colour, and their icons switch to the dark style when that colour
     * counts as light.
     */
    private fun applyBarColors(theme: Theme) {
        window.statusBarColor = theme.backgroundColor
        window.navigationBarColor = theme.backgroundColor
        applyBarAppearance(isLightColor(theme.backgroundColor))
    }

    private fun applyBarAppearance(isLightBackground: Boolean) {
        setLightStatusBar(isLightBackground)
        setLightNavigationBar(isLightBackground)
    }

    /**
     * From API 30 the mask limits the change to the light-status bit, leaving other appearance
     * bits alone; older versions set or clear just that bit in systemUiVisibility.
     */
    private fun setLightStatusBar(enabled: Boolean) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val flags: Int = if (enabled) WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS else 0
            val controller: WindowInsetsController?
            controller = window.decorView.windowInsetsController
            controller?.setSystemBarsAppearance(
                flags,
                WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS
            )
        } else {
            @Suppress("DEPRECATION")
            val visibility: Int = window.decorView.systemUiVisibility
            @Suppress("DEPRECATION")
            window.decorView.systemUiVisibility = if (enabled)
                visibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            else
                visibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
        }
    }

    /**
     * Below API 26 nothing is changed, as the light navigation bar flag does not exist there.
     */
    private fun setLightNavigationBar(enabled: Boolean) {
        when {
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.R -> {
                val flags: Int =
                    if (enabled) WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS else 0
                val controller: WindowInsetsController?
                controller = window.decorView.windowInsetsController
                controller?.setSystemBarsAppearance(
                    flags,
                    WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS
                )
            }
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.O -> {
                @Suppress("DEPRECATION")
                val visibility: Int = window.decorView.systemUiVisibility
                @Suppress("DEPRECATION")
                window.decorView.systemUiVisibility = if (enabled)
                    visibility or View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
                else
                    visibility and View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR.inv()
            }
        }
    }

    /**
     * Weighted luma on a 0..1 scale. White gives 1.0 and counts as light; pure red gives 0.299 and
     * counts as dark; grey 128 gives about 0.502 (light) while grey 127 gives about 0.498 (dark).
     */
    private fun isLightColor(color: Int): Boolean {
        val red: Int = android.graphics.Color.red(color)
        val green: Int = android.graphics.Color.green(color)
        val blue: Int = android.graphics.Color.blue(color)
        val luminance: Double = (0.299 * red + 0.587 * green + 0.114 * blue) / 255
        return luminance >= 0.5
    }

    /**
     * From API 33 the builder sets primary, status bar and background colours; earlier versions
     * use the old constructor with no label or icon.
     */
    private fun applyTaskDescription(theme: Theme) {
        val taskDescription: ActivityManager.TaskDescription
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            taskDescription = ActivityManager.TaskDescription.Builder()
                .setPrimaryColor(theme.backgroundColor)
                .setStatusBarColor(theme.backgroundColor)
                .setBackgroundColor(theme.backgroundColor)
                .build()
        } else {
            @Suppress("DEPRECATION")
            taskDescription = ActivityManager.TaskDescription(null, null, theme.backgroundColor)
        }
        setTaskDescription(taskDescription)
    }

    /**
     * After a restore, the top of the stack is the previously current screen, so popping it makes
     * it current again; with no saved stack the subclass's default screen is used. The button is
     * updated after the pop so it reflects what remains below.
     */
    private fun showNavigationTop() {
        val screen: BaseAdScreen?
        val stackEmpty: Boolean = navigationStack.isEmpty()
        screen = if (stackEmpty) createDefaultScreen() else navigationStack.pop()
        updateNavigationButton()
        setCurrentScreen(screen)
    }

    /** PROMPTS */
    private fun showAboutDialog() {
        showPrompt(AboutDialog(getVersionName(), createPromptHost(), appTheme))
    }

    /**
     * Refused during a screen transition. The prompt is pushed before it animates, so back presses
     * can target it while it is still appearing.
     */
    override fun showPrompt(prompt: ScrollPrompt) {
        if (!canShowPrompt()) return
        promptStack.add(prompt)
        promptShowing = true
        prompt.show(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {}
            override fun onAnimationRepeat(animation: Animation?) {}
            override fun onAnimationEnd(animation: Animation?) {
                promptShowing = false
            }
        })
    }

    override fun onAboutClicked() {
        showAboutDialog()
    }

    /** Removes all detached prompts from the prompt stack  */
    private fun dismissPrompts() {
        promptStack.removeAll { it.isDetached }
    }

    /**
     * The activity is passed in four listener slots; the billing manager and remote config come
     * from the application object.
     */
    private fun createPromptHost(): PromptArgs =
        PromptArgs(
            promptsContainer,
            this,
            this,
            this,
            this,
            getBillingManager(),
            getRemoteConfig()
        )

    /** ANIMATIONS */

    /** Animates from one screen to another and updates the navigation button  */
    private fun animateBackTransition(fromScreen: BaseAdScreen, toScreen: BaseAdScreen) {
        // Used by both navigateTo and navigateBack, with no ad. Callers must push or pop the stack
        // first, because the button state is worked out from the stack as it is at this point.
        transitioning = true
        themeSelector?.collapse()
        // Copying the theme keeps the incoming screen in step, since screens off the stack miss
        // applyThemeToViews.
        toScreen.theme = fromScreen.theme

        // With single navigation the button stays visible and changes mode with an animation;
        // otherwise it fades out when nothing is left to go back to and fades in when there is.
        if (isSingleNavigation()) navigationButton.setIsBackButtonWithAnimation(navigationStack.isEmpty().not())
        else if (navigationStack.isEmpty()) hideNavigationButton()
        else showNavigationButton()

        fromScreen.animateOut(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {}
            override fun onAnimationRepeat(animation: Animation) {}
            override fun onAnimationEnd(animation: Animation) {
                // The swap waits for the outgoing animation, so callbacks meant for the current
                // screen still reach the outgoing one until then.
                currentScreen = toScreen
                transitioning = false
                toScreen.animateIn(null)
            }
        })
    }

    /** Animates to being showing new screen, showing an interstitial ad in between  */
    private fun animateTransition(fromScreen: BaseAdScreen, toScreen: BaseAdScreen, onAnimationEnd: (() -> Unit)?) {
        // Unlike animateBackTransition, the navigation button is left alone here until the ad flow
        // has passed.
        transitioning = true
        themeSelector?.collapse()
        toScreen.theme = fromScreen.theme
        fromScreen.animateOut(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {}
            override fun onAnimationRepeat(animation: Animation) {}
            override fun onAnimationEnd(animation: Animation) {
                currentScreen = toScreen
                transitioning = false
                // onAnimationEnd is passed as the ad's onShown, so it runs only if an interstitial
                // is actually shown. The navigation button is updated and the incoming screen
                // animates in once the ad flow passes, either at once or after the ad closes.
                showInterstitial({ updateNavigationButton(); toScreen.animateIn(null) }, onAnimationEnd)
            }
        })
    }

    /** Animates the theme change on a background thread, as long as the selected theme does not change  */
    private fun animateThemeChange(fromTheme: Theme, toTheme: Theme, onEnd: (() -> Unit)?) {
        // Runs on its own thread and writes at most one frame every 8 ms for up to 750 ms. It
        // stops early once currentTheme no longer matches toTheme; in that case the thread exits
        // without a final frame or onEnd, leaving the newer animation to finish.
        Thread {
            val startTime: Long = SystemClock.uptimeMillis()
            val interpolator = DecelerateInterpolator(1.3f)
            var lastFrameTime = 0L
            var now: Long
            do {
                now = SystemClock.uptimeMillis()
                if (now - lastFrameTime >= 8L) {
                    // Elapsed time is scaled to 0..1 over 750 ms before easing. For example, 375
                    // ms elapsed gives an input of 0.5. Past 1 the easing has no value.
                    val input: Float = (now - startTime) / 750f
                    if (input > 1f) break
                    // With factor 1.3 the curve is 1 - (1 - x)^2.6; an input of 0.5 gives about
                    // 0.835, so most of the colour change happens early.
                    val fraction: Float = interpolator.getInterpolation(input)
                    applyThemeFrame(fromTheme.interpolate(toTheme, fraction))
                    lastFrameTime = now
                }
            } while (currentTheme.isSameAs(toTheme) && now < 750L + startTime)
            // The exact target theme is applied last on the UI thread, so the end state does not
            // depend on where the final timed frame landed.
            if (currentTheme.isSameAs(toTheme)) {
                runOnUiThread {
                    applyThemeFrame(toTheme)
                    onEnd?.invoke()
                }
            }
        }.start()
    }

    /**
     * Only for the first screen: it throws if a screen is already current, and every later change
     * goes through the transition methods.
     */
    private fun setCurrentScreen(screen: BaseAdScreen?) {
        val currentScreenNotNull: Boolean = currentScreen != null
        if (currentScreenNotNull) throw InvalidParameterException("Cannot start activity. Activity already present.")
        currentScreen = screen
        screen?.animateIn(null, 600)
    }

    /** CONTROLS */

    private fun initThemeSelector() {
        themeSelector = findViewById(R.id.ts_theme)
        updateThemeSelector()
        // Each selection starts a new animated switch, even while an earlier switch is still
        // animating.
        themeSelector?.setOnThemeSelectedListener { switchTheme(it) }
    }

    private fun updateThemeSelector() {
        themeSelector?.setThemeChoice(getThemeChoices())
        themeSelector?.setActiveThemeName(ThemePreferences.getSavedThemeName(this) ?: "")
    }

    /**
     * currentTheme is set before the new thread starts so any thread still running sees the change
     * and stops. The start colours are a copy of appTheme, which may be a mid-animation frame, so
     * a second switch continues from what is on screen.
     */
    private fun switchTheme(newTheme: Theme) {
        currentTheme = newTheme
        animateThemeChange(appTheme.copy(), currentTheme) {
            // By the time onEnd runs the final frame has set appTheme to the target, so its name
            // is the one saved and logged.
            ThemePreferences.saveThemeName(this, appTheme.name)
            logThemeChanged(appTheme.name)
        }
    }

    /**
     * Ignored during a transition or a prompt's show animation, and when no screen is current; the
     * current screen is pushed so back can return to it.
     */
    override fun navigateTo(screen: BaseAdScreen) {
        if (!canNavigate()) return
        val fromScreen: BaseAdScreen = currentScreen ?: return
        navigationStack.add(fromScreen)
        animateBackTransition(fromScreen, screen)
    }

    override fun navigateToWithAd(screen: BaseAdScreen, onAnimationEnd: (() -> Unit)?) {
        if (!canNavigate()) return
        val fromScreen: BaseAdScreen = currentScreen ?: return
        navigationStack.add(fromScreen)
        animateTransition(fromScreen, screen, onAnimationEnd)
    }

    /**
     * An empty stack finishes the activity even mid-transition, because emptiness is checked
     * before canNavigate.
     */
    override fun navigateBack() {
        if (navigationStack.isEmpty()) {
            logAppClosed()
            finish()
        } else if (canNavigate()) {
            val fromScreen: BaseAdScreen = currentScreen ?: return
            val previousScreen: BaseAdScreen = navigationStack.pop()
            animateBackTransition(fromScreen, previousScreen)
        }
    }

    /**
     * Three outcomes: ads skipped, onPassed at once; no ad loaded, a load is requested and
     * onPassed runs at once; otherwise touches are blocked, the content fades and the ad is shown
     * 500 ms later, with onPassed coming from the callback after dismissal or failure.
     */
    override fun showInterstitial(onPassed: () -> Unit, onShown: (() -> Unit)?) {
        if (shouldSkipAds()) {
            onPassed()
            return
        }
        val ad: InterstitialAd? = interstitialAd
        if (ad == null) {
            loadInterstitialAd()
            onPassed()
            return
        }
        initMobileAds()
        blockTouches()
        // The callback is attached before show so no callback event is missed.
        ad.fullScreenContentCallback = createInterstitialCallback(onPassed, onShown)
        hideAdOverlay()
        runDelayed(500) {
            ad.show(this)
        }
    }

    /**
     * onReward runs only for a reward amount above zero, and onPassed still follows after
     * dismissal, so a caller can receive both.
     */
    override fun showRewarded(onPassed: () -> Unit, onReward: () -> Unit, onShown: (() -> Unit)?) {
        if (shouldSkipAds()) {
            onPassed()
            return
        }
        val ad: RewardedAd? = rewardedAd
        if (ad == null) {
            loadRewardedAd()
            onPassed()
            return
        }
        initMobileAds()
        blockTouches()
        ad.fullScreenContentCallback = createRewardedCallback(onPassed, onShown)
        hideAdOverlay()
        runDelayed(500) {
            ad.show(this) { rewardItem ->
                if (rewardItem.amount > 0) onReward()
            }
        }
    }

    override fun showRewardedInterstitial(onPassed: () -> Unit, onReward: () -> Unit, onShown: (() -> Unit)?) {
        if (shouldSkipAds()) {
            onPassed()
            return
        }
        val ad: RewardedInterstitialAd? = rewardedInterstitialAd
        if (ad == null) {
            loadRewardedInterstitialAd()
            onPassed()
            return
        }
        initMobileAds()
        blockTouches()
        ad.fullScreenContentCallback = createRewardedInterstitialCallback(onPassed, onShown)
        hideAdOverlay()
        runDelayed(500) {
            ad.show(this) { rewardItem ->
                if (rewardItem.amount > 0) onReward()
            }
        }
    }

    /**
     * Every enum case is handled; asking for an app-open ad throws instead of loading.
     */
    override fun loadAd(type: AdType, onLoaded: (() -> Unit)?) {
        when (type) {
            AdType.INTERSTITIAL -> loadInterstitialAd(onLoaded)
            AdType.REWARDED -> loadRewardedAd(onLoaded)
            AdType.REWARDED_INTERSTITIAL -> loadRewardedInterstitialAd(onLoaded)
            AdType.APP_OPEN -> throw IllegalArgumentException("App open ad cannot be loaded in an activity.")
        }
    }

    override fun isAdLoaded(type: AdType): Boolean {
        return when (type) {
            AdType.INTERSTITIAL -> hasInterstitialAd()
            AdType.REWARDED -> hasRewardedAd()
            AdType.REWARDED_INTERSTITIAL -> hasRewardedInterstitialAd()
            AdType.APP_OPEN -> throw IllegalArgumentException("App open ad cannot be loaded in an activity.")
        }
    }

    /**
     * FLAG_NOT_TOUCHABLE stops touch input to the window; back presses are kept out separately by
     * adOverlayActive.
     */
    override fun blockTouches() {
        adOverlayActive = true
        window.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
    }

    override fun unblockTouches() {
        adOverlayActive = false
        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
    }

    private fun createInterstitialCallback(onPassed: () -> Unit, onShown: (() -> Unit)?): FullScreenContentCallback {
        return createFullScreenCallback(AdType.INTERSTITIAL, onPassed, onShown)
    }

    private fun createRewardedCallback(onPassed: () -> Unit, onShown: (() -> Unit)?): FullScreenContentCallback {
        return createFullScreenCallback(AdType.REWARDED, onPassed, onShown)
    }

    private fun createRewardedInterstitialCallback(onPassed: () -> Unit, onShown: (() -> Unit)?): FullScreenContentCallback {
        return createFullScreenCallback(AdType.REWARDED_INTERSTITIAL, onPassed, onShown)
    }

    /**
     * When shown: the ad is recorded, its field cleared and a fresh load requested, touches
     * unblocked and onShown run. When dismissed or failed to show: touches are blocked again, and
     * after 500 ms the button is refreshed and the content fades back in, then touches are
     * unblocked and onPassed runs.
     */
    private fun createFullScreenCallback(adType: AdType, onPassed: () -> Unit, onShown: (() -> Unit)?): FullScreenContentCallback {
        return object : FullScreenContentCallback() {
            override fun onAdShowedFullScreenContent() {
                AdShownPrefs.markShown(this@BaseActivity, adType)
                // Must come before loadAd, because a load is refused while the field still holds
                // an ad.
                clearAd(adType)
                loadAd(adType)
                unblockTouches()
                onShown?.invoke()
            }

            override fun onAdDismissedFullScreenContent() {
                onAdNotCompleted()
            }

            override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                onAdNotCompleted()
            }

            private fun onAdNotCompleted() {
                blockTouches()
                AdShownPrefs.setAdSkipped(this@BaseActivity, false)

                runDelayed(500) {
                    updateNavigationButton()
                    showAdWithOverlay {
                        unblockTouches()
                        onPassed()
                    }
                }
            }
        }
    }

    /**
     * The billing wait sleeps, so it runs on a separate thread; the current screen is notified and
     * ads are requested again straight away.
     */
    override fun onNetworkAvailable() {
        thread {
            waitForAdsReady()
        }
        currentScreen?.onNetworkAvailable()
        preloadAds()
    }

    /**
     * Only networks with internet capability trigger the callback.
     */
    private fun registerNetworkCallback() {
        val request = NetworkRequest.Builder()
            .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            .build()
        val callback: ConnectivityManager.NetworkCallback = ConnectivityCallback(this)
        getConnectivityManager().registerNetworkCallback(request, callback)
        networkCallback = callback
    }

    private fun unregisterNetworkCallback() {
        val callback: ConnectivityManager.NetworkCallback = networkCallback ?: return
        getConnectivityManager().unregisterNetworkCallback(callback)
        networkCallback = null
    }

    private fun getConnectivityManager(): ConnectivityManager {
        return getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager
    }

    protected fun getAnalytics(): FirebaseAnalytics = app.getFirebaseAnalytics()

    override fun logEvent(eventName: String, bundle: Bundle?) {
        getAnalytics().logEvent(eventName, bundle)
    }

    private fun logAppOpened() {
        // Each lifecycle event is logged with an empty parameter bundle.
        logEvent("app_opened", Bundle())
    }

    private fun logAppPaused() {
        logEvent("app_paused", Bundle())
    }

    private fun logAppClosed() {
        logEvent("app_closed", Bundle())
    }

    private fun logThemeChanged(themeName: String?) {
        val params: Bundle = Bundle()
        params.putString("theme_name", themeName)
        logEvent("theme_changed", params)
    }

    /**
     * Checks the billing client up to five times, sleeping one second after each miss, so it gives
     * up after about five seconds; once the client is ready it queries product details once and
     * stops.
     */
    private fun waitForAdsReady() {
        for (i in 0..4) {
            if (getBillingManager().isClientReady()) {
                getBillingManager().querySkuDetails()
                break
            }
            Thread.sleep(1000)
        }
    }

    protected fun getBillingManager(): BillingManager {
        return app.getBillingService()
    }

    protected fun getRemoteConfig(): FirebaseRemoteConfig {
        return app.getRemoteConfig()
    }

    protected fun getAppVolume(): Float {
        return app.getAdVolume()
    }

    protected fun isAppMuted(): Boolean {
        return app.isAppMuted()
    }

    protected fun getInterstitialUnitId(): String {
        // Each unit id getter builds a fresh ad config from the application object on every call.
        return app.createAdConfig().interstitialId
    }

    protected fun getRewardedUnitId(): String? {
        return app.createAdConfig().rewardedId
    }

    protected fun getRewardedInterstitialUnitId(): String? {
        return app.createAdConfig().rewardedId
    }

    protected fun hasInterstitialAd(): Boolean = interstitialAd != null

    protected fun hasRewardedAd(): Boolean = rewardedAd != null

    protected fun hasRewardedInterstitialAd(): Boolean = rewardedInterstitialAd != null

    /**
     * Mirrors loadAd: each ad kind maps to its own field, and app-open throws.
     */
    private fun clearAd(type: AdType) {
        when(type) {
            AdType.INTERSTITIAL -> interstitialAd = null
            AdType.REWARDED -> rewardedAd = null
            AdType.REWARDED_INTERSTITIAL -> rewardedInterstitialAd = null
            AdType.APP_OPEN -> throw IllegalArgumentException("Cannot set app open ad to null in an activity.")
        }
    }

    /**
     * Billing events are forwarded to the current screen only; screens on the stack are not told.
     */
    override fun onPurchaseFailed(skuId: String, errorType: PurchaseError) {
        currentScreen?.onPurchaseFailed(skuId, errorType)
    }

    /**
     * Refreshes the selector's choices and active name before forwarding, on whatever thread
     * delivers the event.
     */
    override fun onProductsLoaded(products: List<ProductDetails>) {
        updateThemeSelector()
        currentScreen?.onProductsLoaded(products)
    }

    /**
     * Here the selector refresh is posted to the UI thread, while the screen callback runs on the
     * calling thread.
     */
    override fun onPurchasesUpdated() {
        runOnUiThread { updateThemeSelector() }
        currentScreen?.onPurchasesUpdated()
    }

    /**
     * Restores the navigation stack from a saved instance state.
     *
     * The saved state contains:
     * - "clean_navigation_stack": A Bundle holding the navigation stack screens
     *   (each screen restored using its stored class name and screen state)
     *
     * @param savedInstanceState Bundle containing the saved state, or null on first creation.
     *                           If null, returns immediately without restoring any state.
     *
     * Note: Screen restoration is delegated to [restoreScreen]. Unrestorable screens are skipped.
     */
    private fun restoreState(savedInstanceState: Bundle?) {
        if (savedInstanceState == null) return
        val savedStack: Bundle? = savedInstanceState.getBundle("clean_navigation_stack")
        if (savedStack == null) return
        val stackOrder: Array<String>? = savedStack.getStringArray("navigation_order")
        if (stackOrder == null) return
        // Keys match saveNavigationStack: with order [A, B, C] the states sit under "0", "1" and
        // "2". With the default restoreScreen every entry becomes null and the stack stays empty.
        val screens: List<BaseAdScreen?> = stackOrder.mapIndexed { index, screenName ->
            val screenState = savedStack.getBundle(index.toString())
            restoreScreen(screenName, screenState)
        }
        // Dropping nulls keeps the survivors in their saved order, so the last saved screen still
        // ends up on top for showNavigationTop.
        navigationStack.addAll(screens.filterNotNull())
    }

    /**
     * The default restores nothing, so without an override the app starts again at the default
     * screen.
     */
    protected open fun restoreScreen(screenName: String, state: Bundle?): BaseAdScreen? {
        return null
    }

    /**
     * Saves the complete navigation stack state to the provided Bundle.
     *
     * This function creates a consolidated save state that includes:
     * - All screens currently in the navigation stack (in order)
     * - The currently visible screen (if any) at the end of the stack
     *
     * Each screen's class name is stored in the order, allowing the screen to be restored to the
     * exact same type when the Bundle is restored later; its state is keyed by its place there.
     *
     * The screens are saved in the order they appear in the stack, with the current
     * visible screen always at the end of the array.
     *
     * @param outState The Bundle in which to save the navigation stack state
     */
    private fun saveNavigationStack(outState: Bundle ) {
        // Stack entries are written bottom to top with the current screen last, so after a
        // restore, popping the top makes that screen current again. Each state is keyed by its
        // place in the order, so screens of the same class keep their own states.
        val screens: MutableList<Pair<String, Bundle?>> = mutableListOf()
        for (screen: BaseAdScreen in navigationStack) {
            screens.add(screen::class.java.name to screen.saveState())
        }
        val screen: BaseAdScreen? = currentScreen
        if (screen != null) {
            screens.add(screen::class.java.name to screen.saveState())
        }
        // The class names alone form the order array; the state bundles are stored beside it under
        // their index.
        val orderArray: Array<String> = screens.map { it.first }.toTypedArray()
        val stackBundle: Bundle = Bundle()
        stackBundle.putStringArray("navigation_order", orderArray)
        for ((index, entry) in screens.withIndex()) {
            stackBundle.putBundle(index.toString(), entry.second)
        }
        outState.putBundle("clean_navigation_stack", stackBundle)
    }

    /**
     * Updates the navigation button state and visibility.
     *
     * The button is shown as a back button unless single navigation is enabled and the
     * navigation stack is empty. It is visible when single navigation is enabled or there
     * is a screen to go back to, and invisible otherwise.
     */
    private fun updateNavigationButton() {
        val showBackButton: Boolean = !isSingleNavigation() || navigationStack.isEmpty().not()
        setBackButton(showBackButton)
        if (isSingleNavigation() || navigationStack.isEmpty().not()) {
            navigationButton.visibility = View.VISIBLE
            // Alpha is reset because hideNavigationButton leaves it at 0 after fading out.
            navigationButton.alpha = 1f
        }
        else
            navigationButton.visibility = View.INVISIBLE
    }

    private fun setBackButton(showBackButton: Boolean) {
        navigationButton.setBackButton(showBackButton)
    }

    /**
     * Returns at once if already invisible; otherwise it clears any running animation and resets
     * position and alpha before fading out, then becomes invisible.
     */
    private fun hideNavigationButton() {
        if (navigationButton.visibility == View.INVISIBLE) return
        navigationButton.postBlock { view ->
            view.clearAnimation()
            view.translationY = 0f
            view.alpha = 1f
            view.animate().setInterpolator(LinearInterpolator()).alpha(0f)
                .withEndAction { view.visibility = View.INVISIBLE }
                .start()
        }
    }

    /**
     * Returns at once if already visible; otherwise it starts from alpha 0 and fades in while
     * sliding back to its resting position.
     */
    private fun showNavigationButton() {
        if (navigationButton.visibility == View.VISIBLE) return
        navigationButton.postBlock { view ->
            view.clearAnimation()
            view.alpha = 0f
            view.visibility = View.VISIBLE
            view.animate().setInterpolator(DecelerateInterpolator()).alpha(1f).translationY(0f).start()
        }
    }

}
