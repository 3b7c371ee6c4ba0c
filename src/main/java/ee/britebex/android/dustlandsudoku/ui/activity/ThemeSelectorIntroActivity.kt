/*
 * Shows an intro to the theme selector, with a heading, text, an arrow and a done button, all
 * registered as themeables. Pressing done finishes the intro only when isThemeSelectorUsed is
 * true: the intro is then recorded as shown, a pass event is logged and the screen moves to the
 * main menu. Until then, each press logs a prompt event and shows a prompt asking for a theme
 * change. isThemeSelectorUsed is public and never set in this class, so it must be set from
 * outside.
 */
package ee.britebex.android.dustlandsudoku.ui.activity

import android.os.Bundle

import ee.britebex.android.dustlandsudoku.Navigatable
import ee.britebex.android.dustlandsudoku.R
import ee.britebex.android.dustlandsudoku.data.intro.setIntroShown
import theme.Theme
import ee.britebex.android.dustlandsudoku.ui.prompt.SimplePromptArgs
import ee.britebex.android.dustlandsudoku.view.arrow.ArrowView
import ee.britebex.android.dustlandsudoku.view.button.ButtonView
import ee.britebex.android.dustlandsudoku.view.text.TextView

class ThemeSelectorIntroActivity(args: ActivityArgs, theme: Theme) : Activity(args, theme) {
    companion object {
        private val TAG = ThemeSelectorIntroActivity::class.java.simpleName
    }

    override val activityLayoutId: Int = R.layout.theme_selector_intro
    override val isExitable: Boolean = true

    private lateinit var headingTextView: TextView
    private lateinit var introTextView: TextView
    private lateinit var doneButton: ButtonView
    private lateinit var arrowView: ArrowView

    /**
     * Starts false, so the done button keeps prompting until something else sets it to true.
     */
    var isThemeSelectorUsed = false


    override fun onCreate() {
        headingTextView = findViewById(R.id.theme_selector_intro_heading) as TextView
        introTextView = findViewById(R.id.theme_selector_intro_text) as TextView
        doneButton = findViewById(R.id.theme_selector_intro_button) as ButtonView
        arrowView = findViewById(R.id.theme_selector_intro_arrow) as ArrowView

        addThemeables(headingTextView, introTextView, doneButton, arrowView)

        doneButton.setOnClickListener { onDoneButtonClicked() }
    }

    private fun onDoneButtonClicked() {
        if (isThemeSelectorUsed) {
            val intro = context.getString(R.string.intro_theme_selector)
            // The intro is marked as shown before navigating away, so later visits can skip it.
            setIntroShown(intro, true, context)
            logIntroPass()
            navigateTo(Navigatable.MAIN_MENU)
        } else {
            logIntroPrompt()
            promptThemeSelectorUsage()
        }
    }

    private fun promptThemeSelectorUsage() {
        // Only a message and an okay label are given. This prompt does not change
        // isThemeSelectorUsed here.
        val args = SimplePromptArgs(getString(R.string.prompt_message_change_theme),
                getString(R.string.prompt_okay),
                null,
                null)
        prompt(args)
    }

    private fun logIntroPrompt() {
        val bundle = getIntroBundle()
        logAnalyticsEvent(getString(R.string.analytic_log_intro_prompt), bundle)
    }

    private fun logIntroPass() {
        val bundle = getIntroBundle()
        logAnalyticsEvent(getString(R.string.analytic_log_intro_pass), bundle)
    }

    /**
     * Builds a new bundle on each call, with the intro parameter set to the theme value, so prompt
     * and pass events can be grouped per intro.
     */
    private fun getIntroBundle(): Bundle {
        val introParam = getString(R.string.analytic_param_intro)
        val introTheme = getString(R.string.analytic_intro_theme)

        val bundle = Bundle()
        bundle.putString(introParam, introTheme)
        return bundle
    }

}
