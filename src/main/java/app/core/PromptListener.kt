/*
 * The prompt display that BaseAdScreen's displayPrompt and showMessagePrompt forward to, plus the
 * about action.
 */
package app.core

import prompt.ScrollPrompt

/** Shows prompts over the current screen. */
interface PromptListener {
    fun showPrompt(prompt: ScrollPrompt)
    fun onAboutClicked()
}
