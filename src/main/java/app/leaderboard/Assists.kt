/*
 * Carries the five values a leaderboard query filters on; the is- properties only read the
 * numbered flags under their assist names. The numbering differs from ScoreEntry's setAssist
 * methods, where 1 is automatic pencil removal.
 */
package app.leaderboard

import app.sudoku.engine.Difficulty

/**
 * The filter of a leaderboard list: a difficulty and the assists played with, in the order of the
 * leaderboard's bubbles: 1 same-digit highlight, 2 remaining count, 3 automatic pencil removal.
 */
class Assists(
    val difficulty: Difficulty,
    val assist1: Boolean,
    val assist2: Boolean,
    val assist3: Boolean,
    val validation: Boolean
) {
    val isDigitHighlight: Boolean get() = assist1

    val isRemainingDigit: Boolean get() = assist2

    val isAutomaticPencilRemoval: Boolean get() = assist3

    val isValidated: Boolean get() = validation
}
