/*
 * Lets the player change three assist switches and hand the result back. The switches start from
 * BelleMexArgs, each change is kept in a field, and Apply passes the three fields to onApply
 * before closing. Closing any other way leaves onApply uncalled, so the caller's states stay as
 * they were.
 */
package app.bellemex

import ee.britebex.android.dustlandsudoku.R
import ee.britebex.android.ui.settingitem.SwitchSettingItem
import ee.britebex.android.view.button.ThemeableButton
import ee.britebex.android.view.text.TextView
import prompt.PromptArgs
import prompt.ScrollPrompt
import theme.Theme

/** Three assist toggles; Apply hands their states to [BelleMexArgs.onApply] and closes. */
class BelleMexScreen(args: PromptArgs, private val belleMexArgs: BelleMexArgs, theme: Theme) : ScrollPrompt(args, theme) {

    override val layoutResId: Int = R.layout.belle_mex_prompt

    /**
     * Working copies, so the args stay as given until Apply.
     */
    private var highlight = belleMexArgs.highlight
    private var remainingCount = belleMexArgs.remainingCount
    private var pencilRemoval = belleMexArgs.pencilRemoval

    override fun onViewCreated() {
        val title = findViewById<TextView>(R.id.belle_mex_title)
        val highlightItem = findViewById<SwitchSettingItem>(R.id.belle_mex_highlight_item)
        val remainingItem = findViewById<SwitchSettingItem>(R.id.belle_mex_remaining_item)
        val pencilItem = findViewById<SwitchSettingItem>(R.id.belle_mex_pencil_item)
        val applyButton = findViewById<ThemeableButton>(R.id.belle_mex_apply_button)

        highlightItem.setStateActive(highlight)
        highlightItem.setOnSwitch { highlight = it as Boolean }
        remainingItem.setStateActive(remainingCount)
        remainingItem.setOnSwitch { remainingCount = it as Boolean }
        pencilItem.setStateActive(pencilRemoval)
        pencilItem.setOnSwitch { pencilRemoval = it as Boolean }

        applyButton.setOnClickListener {
            // onApply runs before dismiss, while the prompt is still shown.
            belleMexArgs.onApply(highlight, remainingCount, pencilRemoval)
            dismiss()
        }
        // Themeables registered here take the prompt's current theme at once and follow later
        // changes.
        registerThemeables(title, highlightItem, remainingItem, pencilItem, applyButton)
    }
}
