/*
 * An abstract screen base that builds on UiSkeleton. It inflates its layout into a shared
 * container, forwards prompt and ad requests to the listener and ad commands taken from
 * ActivityArgs, and runs linear alpha fades. Subclasses supply the layout id and the exit flag.
 * Input is locked when a fade-out starts and unlocked when a fade-in ends. isActive becomes true
 * only at the end of a fade-in and false at the start of a fade-out, so a screen counts as
 * inactive during both fades.
 */
package ee.britebex.android.dustlandsudoku.ui.activity

import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.LinearInterpolator

import com.google.android.gms.ads.AdListener

import ee.britebex.android.dustlandsudoku.AdCommands
import ee.britebex.android.dustlandsudoku.OnPromptListener
import theme.Theme
import ee.britebex.android.dustlandsudoku.ui.UiSkeleton
import ee.britebex.android.dustlandsudoku.ui.prompt.LayoutBelleMexArgs
import ee.britebex.android.dustlandsudoku.ui.prompt.LeaderboardAssistsPromptArgs
import ee.britebex.android.dustlandsudoku.ui.prompt.SimplePromptArgs

abstract class Activity(
    args: ActivityArgs,
    theme: Theme
) : UiSkeleton(args.uiSkeletonArgs, theme) {

    companion object {
        private const val DEFAULT_FADE_DURATION = 300
    }

    /**
     * Layout resource that inflate places into activityContainer; each subclass names its own.
     */
    abstract val activityLayoutId: Int

    abstract val isExitable: Boolean

    protected val activityContainer = args.rootView
    /**
     * Declared var, so the prompt target can be replaced after construction; every prompt helper
     * reads it at call time.
     */
    protected var onPromptListener = args.onPromptListener

    private val adCommands = args.adCommands

    /**
     * Evaluated on each read rather than cached, so it reflects the current state of adCommands.
     */
    protected val isAdLoaded get() = adCommands.isAdLoaded()

    final override fun inflate() {
        // Removes the views left by the previous screen, so the new layout ends up as the
        // container's only content.
        activityContainer.removeAllViewsInLayout()
        // With attachToRoot set to true, the inflated views are added straight into the container.
        context.layoutInflater.inflate(activityLayoutId, activityContainer, true)
        // Drops registered themeables, since they may belong to the removed layout; subclasses
        // register their new views again, as SettingsActivity does with addThemeables.
        clearThemeables()
    }

    /**
     * Together with beforeFadeOut, input locked when a fade-out starts is released only once a
     * fade-in has finished.
     */
    override fun afterFadeIn() {
        unlockUi()
    }

    override fun beforeFadeOut() {
        lockUi()
    }

    protected fun prompt(simplePromptArgs: SimplePromptArgs) {
        onPromptListener.onPrompt(simplePromptArgs)
    }

    protected fun infoPrompt() {
        onPromptListener.onInfoPrompt()
    }

    protected fun leaderboardAssistsPrompt(args: LeaderboardAssistsPromptArgs) {
        onPromptListener.onLeaderboardAssistsPrompt(args)
    }

    protected fun layoutBelleMex(promptArgs: LayoutBelleMexArgs) {
        onPromptListener.onLayoutBelleMex(promptArgs)
    }

    protected fun loadAd() {
        adCommands.loadAd()
    }

    /**
     * Returns whatever adCommands.showAd reports; the listener is passed through unchanged.
     */
    protected fun showAd(adListener: AdListener): Boolean {
        return adCommands.showAd(adListener)
    }

    override fun fadeIn(listener: Animation.AnimationListener?, fadeDuration: Int) {
        super.fadeIn(listener, fadeDuration)
        val anim = AlphaAnimation(0F, 1F)
        anim.interpolator = LinearInterpolator()
        anim.duration = fadeDuration.toLong()
        anim.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(anim: Animation) {
                listener?.onAnimationStart(anim)
                beforeFadeIn()
                // Makes the view visible as the fade begins, so a view left GONE by fadeOut can be
                // seen while its alpha rises.
                rootView.visibility = View.VISIBLE
            }

            override fun onAnimationEnd(anim: Animation) {
                rootView.visibility = View.VISIBLE
                // The screen becomes active and the UI is unlocked before the caller's end
                // listener runs.
                isActive = true
                afterFadeIn()
                listener?.onAnimationEnd(anim)
            }

            override fun onAnimationRepeat(anim: Animation) {
                listener?.onAnimationRepeat(anim)
            }
        })
        // The alpha rises linearly, so with a duration of 300 it reaches 0.5 at 150 ms.
        rootView.startAnimation(anim)
    }

    /**
     * isFadingOut is set as soon as the fade-out is requested, before the animation starts. On
     * start, the screen is marked inactive and input is locked so nothing is handled mid-fade. The
     * view becomes GONE only after the caller's end listener has run.
     */
    override fun fadeOut(listener: Animation.AnimationListener?, fadeDuration: Int) {
        val anim = AlphaAnimation(1F, 0F)
        anim.interpolator = LinearInterpolator()
        anim.duration = fadeDuration.toLong()
        isFadingOut = true
        anim.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(anim: Animation) {
                listener?.onAnimationStart(anim)
                isActive = false
                beforeFadeOut()
            }

            override fun onAnimationEnd(anim: Animation) {
                // afterFadeOut runs before the caller's listener, and the view stays visible until
                // both have returned.
                afterFadeOut()
                listener?.onAnimationEnd(anim)
                rootView.visibility = View.GONE
            }

            override fun onAnimationRepeat(anim: Animation) {
                listener?.onAnimationRepeat(anim)
            }
        })
        rootView.startAnimation(anim)
    }
}
