/*
 * Keeps hint counts in one private preferences file. consumeHint takes a hint from the remaining
 * count and adds it to the current game's count, and resetHints moves that count into the
 * last-game slot that usedHints reads. So resetHints has to run when a game ends, before usedHints
 * is asked.
 */
package app.data

import android.content.Context
import android.content.SharedPreferences

/**
 * The hint counters: the hints earned and not yet spent (remaining, kept across games) and the
 * hints used in a game (counted while it is played, read once it has ended).
 */
object DataSync {
    private const val FILE_NAME = "hints"
    private const val KEY_REMAINING = "remaining_hints"
    private const val KEY_USED = "used_hints"
    private const val KEY_USED_NOW = "used_hints_now"

    private fun preferences(context: Context): SharedPreferences =
        context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)

    /**
     * Closes the count of the game just ended (usedHints answers it) and starts it anew for the next.
     */
    fun resetHints(context: Context) {
        val preferences = preferences(context)
        // With 2 used in the current game, the last-game count becomes 2 and the current one 0;
        // both writes go in one edit.
        preferences.edit().putInt(KEY_USED, preferences.getInt(KEY_USED_NOW, 0)).putInt(KEY_USED_NOW, 0).apply()
    }

    fun remainingHints(context: Context): Int = preferences(context).getInt(KEY_REMAINING, 0)

    fun setRemainingHints(context: Context, count: Int) {
        preferences(context).edit().putInt(KEY_REMAINING, count).apply()
    }

    /**
     * Writes back a remaining count the caller clamped to its limit.
     */
    fun capRemainingHints(context: Context, count: Int) = setRemainingHints(context, count)

    /** The hints used in the game that ended last. */
    fun usedHints(context: Context): Int = preferences(context).getInt(KEY_USED, 0)

    /**
     * Spends one remaining hint and counts it as used.
     */
    fun consumeHint(context: Context) {
        val preferences = preferences(context)
        // Both values are read before the edit, so a remaining count of 3 and a current count of 1
        // become 2 and 2.
        preferences.edit()
            .putInt(KEY_REMAINING, preferences.getInt(KEY_REMAINING, 0) - 1)
            .putInt(KEY_USED_NOW, preferences.getInt(KEY_USED_NOW, 0) + 1)
            .apply()
    }
}
