/*
 * An immutable record: every field is final, set in a constructor and returned as it is by its
 * getter. The public constructor sets all four assists false, so only code in this package, such
 * as SavedGameStore.load, can pass real assist values.
 */
package app.savedgame;

import app.sudoku.candidate.Board;

/**
 * An unfinished game: the board, the time played so far and the assists it was played with.
 * Assists: 1 automatic pencil removal, 2 same-digit highlight, 3 remaining count, 4 validated.
 */
public class SavedGame {
    private final Board sudoku;
    private final long startTime;
    private final boolean assist1;
    private final boolean assist2;
    private final boolean assist3;
    private final boolean assist4;

    /**
     * startTime is the time played so far in ms; the timer resumes from now minus it.
     */
    public SavedGame(Board sudoku, long startTime) {
        // All four assists false; when this game is saved, SavedGameStore fills in assists 1-3
        // from the settings anyway.
        this(sudoku, startTime, false, false, false, false);
    }

    /**
     * Package-private, so code outside this package can only build a game with every assist off.
     */
    SavedGame(Board sudoku, long startTime, boolean assist1, boolean assist2, boolean assist3, boolean assist4) {
        this.sudoku = sudoku;
        this.startTime = startTime;
        this.assist1 = assist1;
        this.assist2 = assist2;
        this.assist3 = assist3;
        this.assist4 = assist4;
    }

    /**
     * Returns the stored Board itself, the same object the constructor received.
     */
    public Board getSudoku() {
        return sudoku;
    }

    /**
     * A duration in ms despite its name, stored in and read from the duration column.
     */
    public long startTime() {
        return startTime;
    }

    public boolean assist1() {
        return assist1;
    }

    public boolean assist2() {
        return assist2;
    }

    public boolean assist3() {
        return assist3;
    }

    public boolean assist4() {
        return assist4;
    }
}
