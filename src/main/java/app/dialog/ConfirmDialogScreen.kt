/*
 * Builds the confirm prompt from a ConfirmDialogData. onViewCreated looks up the layout's title,
 * message, icon and two buttons, and makes visible only those the data fills. It then registers
 * the text views and buttons with the theme. Each shown button runs its listener, if there is one,
 * and then dismisses the prompt, so a null listener only closes it.
 */
package app.dialog

import android.view.View
import android.widget.ImageView
import ee.britebex.android.dustlandsudoku.R
import ee.britebex.android.view.button.ThemeableButton
import ee.britebex.android.view.text.TextView
import prompt.PromptArgs
import prompt.ScrollPrompt
import theme.Theme

/** A prompt asking to confirm an action, or telling a message, as its [ConfirmDialogData] says. */
class ConfirmDialogScreen(args: PromptArgs, private val data: ConfirmDialogData, theme: Theme) : ScrollPrompt(args, theme) {

    override val layoutResId: Int = R.layout.confirm_dialog

    /**
     * ConfirmDialogData defaults this to true, and BoardController's prompts keep that default.
     */
    override val isDismissible: Boolean get() = data.dismissible

    override fun onViewCreated() {
        val title = findViewById<TextView>(R.id.confirm_title)
        val message = findViewById<TextView>(R.id.confirm_message)
        val icon = findViewById<ImageView>(R.id.confirm_icon)
        val positive = findViewById<ThemeableButton>(R.id.confirm_positive_button)
        val negative = findViewById<ThemeableButton>(R.id.confirm_negative_button)
        show(title, data.title)
        show(message, data.message)
        // The icon gets the theme's icon color as a filter here and is not passed to
        // registerThemeables with the other views.
        if (data.icon != null) {
            icon.setImageResource(data.icon)
            icon.setColorFilter(theme.iconColor)
            icon.visibility = View.VISIBLE
        }
        bind(positive, data.positiveText, data.positiveListener)
        bind(negative, data.negativeText, data.negativeListener)
        registerThemeables(title, message, positive, negative)
    }

    /**
     * A null text leaves the view as the layout set it; no text is ever cleared here.
     */
    private fun show(view: TextView, text: String?) {
        if (text == null) return
        view.text = text
        view.visibility = View.VISIBLE
    }

    private fun bind(button: ThemeableButton, text: String?, listener: View.OnClickListener?) {
        if (text == null) return
        button.setText(text)
        button.visibility = View.VISIBLE
        // The listener runs before dismiss, so it acts while the prompt is still open.
        button.setOnClickListener {
            listener?.onClick(it)
            dismiss()
        }
    }
}
