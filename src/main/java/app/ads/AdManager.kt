/*
 * Limits the hint-ad prompt to one a day. canShow compares now with the time stored when the last
 * prompt was built, and buildPrompt stores that time as it builds a one-button dialog.
 */
package app.ads

import android.content.Context
import app.dialog.ConfirmDialogData
import app.dialog.ConfirmDialogScreen
import app.util.TimeUnitsKt
import ee.britebex.android.dustlandsudoku.R
import prompt.PromptArgs
import prompt.ScrollPrompt
import theme.Theme

/**
 * The prompt that follows a game in which the free hints ran out: it tells that more hints come
 * with an ad from the Help menu. It shows at most once a day.
 */
class AdManager(private val context: Context) {
    private val prefs get() = context.getSharedPreferences("ad_manager", Context.MODE_PRIVATE)

    /**
     * With no stored time, the default 0 makes the gap the whole clock value, so the first prompt
     * is allowed.
     */
    fun canShow(): Boolean =
        System.currentTimeMillis() - prefs.getLong(LAST_SHOWN, 0L) >= TimeUnitsKt.daysToMillis(1L)

    fun buildPrompt(args: PromptArgs, theme: Theme): ScrollPrompt {
        prefs.edit().putLong(LAST_SHOWN, System.currentTimeMillis()).apply()
        val data = ConfirmDialogData(context.getString(R.string.okay), null, null,
            message = context.getString(R.string.hint_ad_prompt))
        return ConfirmDialogScreen(args, data, theme)
    }

    private companion object {
        const val LAST_SHOWN = "last_shown"
    }
}
