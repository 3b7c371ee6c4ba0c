/*
 * Ordered difficulty levels for a puzzle, from NONE up to TOO_HARD.
 */
package app.sudoku.engine;

public enum Difficulty {

    NONE,
    VERY_EASY,
    EASY,
    MEDIUM,
    HARD,
    VERY_HARD,
    TOO_HARD
}
