/*
 * Builds a centred, dialog-like screen. onInflate adds the shared prompt frame to the root layout,
 * inflates the subclass's layoutResId into its content frame, wires background-tap dismissal and
 * applies the theme. Changing the theme later recolours the scroll view and the gradient behind
 * it. fadeIn slides the frame up into view. fadeOut slides it down, and when that animation ends
 * the frame is removed and promptLayout becomes null, which is what isDetached reports and what
 * makes findChildView throw.
 */
package prompt

import android.animation.Animator
import android.animation.Animator.AnimatorListener
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.Animation.AnimationListener
import android.view.animation.DecelerateInterpolator
import android.view.animation.ScaleAnimation
import android.widget.FrameLayout
import android.widget.ScrollView
import androidx.annotation.LayoutRes
import androidx.constraintlayout.widget.ConstraintLayout
import app.core.R
import app.util.toTransparent
import app.util.dpToPx
import app.ads.screen.BaseAdScreen
import theme.Theme

/**
 * A visual component that pops up in the middle of the screen,
 * used to create dialogs. This class displays a visual component, but
 * offers no behavior except dismissing and detaching itself from the layout.
 * Interactive elements should be set up externally.
 */
abstract class ScrollPrompt(
    args: PromptArgs,
    theme: Theme
) : BaseAdScreen(args.baseArgs(), theme) {
    private val dismissible = true
    /**
     * Together with isDismissible, this gates dismissal by tapping the background.
     */
    private var tapEnabled = true
    /**
     * Throws ClassCastException if the base class's root view is not a FrameLayout.
     */
    private val rootLayout: FrameLayout = createRootView() as FrameLayout
    /**
     * Set by inflateLayout. Setting theme before onInflate fails because applyColors reads this
     * before it is initialized.
     */
    protected lateinit var promptScrollView: ScrollView
    protected lateinit var promptContent: FrameLayout
    /**
     * Non-null from inflateLayout until the end of the fade-out animation.
     */
    private var promptLayout: ConstraintLayout? = null

    /**
     * The prompt's background layout, or null when it is not attached
     */
    protected val promptBackground: ConstraintLayout?
        get() = promptLayout

    override var theme: Theme
        get() = super.theme
        set(value) {
            super.theme = value
            applyTheme(value)
        }

    private fun applyTheme(theme: Theme) {
        applyColors(theme)
        applyBackground(theme)
    }

    private fun applyColors(theme: Theme) {
        (promptScrollView.background as GradientDrawable).apply {
            setColor(theme.color)
            setStroke(dpToPx(1f,activity).toInt(), theme.strokeColor)
        }
    }

    private fun applyBackground(theme: Theme) {
        val c = theme.color

        // Vertical gradient from the theme color at the bottom to its transparent variant at the top.
        val colors = intArrayOf(c, toTransparent(c))
        GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, colors).also {
           // When the prompt is detached, the gradient is built but assigned to nothing.
           promptLayout?.background = it
        }
    }

    /**
     * The id of the prompt's content view layout
     */
    @get:LayoutRes
    abstract override val layoutResId: Int

    private fun inflateContent() {
        // Clearing first keeps repeated inflation from stacking old content under new content.
        promptContent.removeAllViewsInLayout()
        val inflater = activity.layoutInflater
        inflater.inflate(layoutResId, promptContent, true)
    }

    private fun inflateLayout() {
        val inflater = activity.layoutInflater
        // Passing the parent supplies correct layout params even though attachment is done
        // explicitly on the next line.
        val root = inflater.inflate(R.layout.prompt, rootLayout, false)
        rootLayout.addView(root)
        promptLayout = root as ConstraintLayout
        // The !! assertions throw if R.layout.prompt lacks these ids.
        promptScrollView = root.findViewById<ScrollView>(R.id.prompt_scroll_view)!!
        promptContent = root.findViewById<FrameLayout>(R.id.prompt_content)!!
    }

    /**
     * Whether the prompt has been detached from the view hierarchy
     */
    open val isDetached get() = promptLayout == null

    open val isDismissible get() = dismissible

    override fun findChildView(id: Int): View {
        val layout = promptLayout ?: throw IllegalStateException("Prompt background is not attached.")
        return layout.findViewById<View>(id)!!
    }

    /**
     * The order matters: inflateContent and applyTheme both use views that inflateLayout assigns.
     */
    override fun onInflate() {
        inflateLayout()
        inflateContent()
        setupDefaults()

        // clicks on the content are swallowed, clicks on the background dismiss the prompt
        promptContent.setOnClickListener { }
        // Runs onDismissed before hideScreen, so subclasses see the dismissal while the prompt is
        // still shown.
        promptLayout?.setOnClickListener {
            if (isDismissible && tapEnabled) {
                onDismissed()
                hideScreen()
            }
        }
        applyTheme(theme)
    }

    override fun onDestroy() {
        hide()
    }

    override fun onPause() {
        hide()
    }

    override fun onStop() {
        dismiss()
    }

    override fun onBackPressed() {
        dismiss()
    }

    /**
     * Does nothing when detached. Otherwise the prompt starts 50dp lower and fully transparent,
     * then rises to its place and becomes opaque over duration ms with deceleration.
     */
    override fun fadeIn(listener: AnimationListener?, duration: Int) {
        val layout = promptLayout ?: return

        promptContent.alpha = 1.0f
        layout.alpha = 0.0f
        layout.visibility = View.VISIBLE
        layout.translationY = dpToPx(50f, activity)
        layout.animate()
            .setDuration(duration.toLong())
            .alpha(1.0f)
            .setInterpolator(DecelerateInterpolator())
            .translationY(0f)
            .setListener(AnimationEndAdapter(listener))
    }

    /**
     * When detached, no animation runs and the listener is never called.
     */
    override fun fadeOut(listener: AnimationListener?, duration: Int) {
        val promptLayout = promptLayout
        if (promptLayout != null) {
            val listener = DismissAnimatorListener(listener, this, promptLayout)
            promptLayout.animate()
                .translationY(dpToPx(50f, activity))
                .alpha(0.0f)
                .setInterpolator(AccelerateInterpolator())
                .setDuration(duration.toLong())
                .setListener(listener)
        }
    }

    /**
     * Forwards Animator callbacks to an AnimationListener with a null Animation. Cancellation is
     * not forwarded.
     */
    private class AnimationEndAdapter(private val listener: AnimationListener?) : AnimatorListener {

        override fun onAnimationStart(animation: Animator) {
            if (listener != null)
                listener.onAnimationStart(null)
        }

        override fun onAnimationEnd(animation: Animator) {
            if (listener != null)
                listener.onAnimationEnd(null)
        }

        override fun onAnimationCancel(animation: Animator) {
            // empty
        }

        override fun onAnimationRepeat(animation: Animator) {
            if (listener != null)
                listener.onAnimationRepeat(null)
        }
    }

    /**
     * Hook for subclasses, called only on a background-tap dismissal.
     */
    protected open fun onDismissed() {
        // empty
    }

    fun hideWithListener(listener: AnimationListener?) =
        hideAnimated(listener)

    /**
     * Unlike AnimationEndAdapter, this passes the listener a new ScaleAnimation instead of null.
     */
    private class DismissAnimatorListener(
        private val listener: AnimationListener?,
        private val prompt: ScrollPrompt,
        private val layout: ConstraintLayout)
        : AnimatorListener {
        override fun onAnimationStart(animation: Animator) {
            listener?.onAnimationStart(ScaleAnimation(prompt.activity, null))
        }

        // Removing the frame and clearing promptLayout marks the prompt as detached. A later
        // onInflate builds a new frame.
        override fun onAnimationEnd(animation: Animator) {
            layout.visibility = View.GONE
            prompt.rootLayout.removeView(layout)
            prompt.promptLayout = null
            listener?.onAnimationEnd(ScaleAnimation(prompt.activity, null))
        }

        override fun onAnimationCancel(animation: Animator) {
            // empty
        }

        override fun onAnimationRepeat(animation: Animator) {
            listener?.onAnimationRepeat(ScaleAnimation(prompt.activity, null))
        }
    }

    companion object {
        private val TAG = ScrollPrompt::class.java.simpleName
    }
}
