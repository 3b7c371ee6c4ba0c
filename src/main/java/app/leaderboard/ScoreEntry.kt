/*
 * A leaderboard row. The three constructor values are fixed, the row id is set only by the
 * four-argument constructor, and the four assist flags are set by the setters or directly. The
 * setAssist methods map SavedGame's numbering onto the named flags, so a saved game's assist1 to
 * assist4 can be copied across in order.
 */
package app.leaderboard

import app.sudoku.engine.Difficulty

/**
 * One finished game on the leaderboard, a row of the times table. timeEnded is when the game
 * ended (epoch ms), duration the time played (ms). id is the row id, -1 until the row is read back.
 */
class ScoreEntry(val difficulty: Difficulty, val timeEnded: Long, val duration: Long) {

    /**
     * private set: only the four-argument constructor assigns it, so an entry built for submit
     * stays -1.
     */
    var id: Int = -1
        private set

    var isDigitHighlightEnabled = false
    var isRemainingDigitCountEnabled = false
    var isAutomaticPencilRemovalEnabled = false
    var isValidationUsed = false

    constructor(id: Int, difficulty: Difficulty, timeEnded: Long, duration: Long) :
            this(difficulty, timeEnded, duration) {
        this.id = id
    }

    /**
     * Both date and timestamp return timeEnded.
     */
    val date: Long get() = timeEnded

    val timestamp: Long get() = timeEnded

    // Numbered as in SavedGame: 1 automatic pencil removal, 2 same-digit highlight,
    // 3 remaining count, 4 validated.
    fun setAssist1(enabled: Boolean) {
        isAutomaticPencilRemovalEnabled = enabled
    }

    fun setAssist2(enabled: Boolean) {
        isDigitHighlightEnabled = enabled
    }

    fun setAssist3(enabled: Boolean) {
        isRemainingDigitCountEnabled = enabled
    }

    fun setAssist4(enabled: Boolean) {
        isValidationUsed = enabled
    }
}
