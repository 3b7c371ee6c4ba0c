/*
 * Works on the pool through the content resolver, selecting by difficulty name. getSolvedCount
 * counts matching rows while fetching only their ids. takeSudoku reads the puzzle with the lowest
 * id, closes the cursor, deletes that row by id and only then parses the text. readyBoard calls
 * DataSync.sync first and then takes a puzzle.
 */
package app.stats;

import android.content.Context;
import android.database.Cursor;

import app.sudoku.candidate.Board;
import app.sudoku.engine.Difficulty;
import app.sync.DataSync;

import ee.britebex.android.dustlandsudoku.data.sudoku.SudokuContract.SudokuEntry;

/**
 * The pool of generated puzzles waiting to be played, in the sudoku table of DataProvider.
 */
public final class SudokuStats {
    private static final String BY_DIFFICULTY = SudokuEntry.COLUMN_DIFFICULTY + " = ?";

    private SudokuStats() {
    }

    /**
     * The number of puzzles of this difficulty waiting in the pool.
     */
    public static int getSolvedCount(Difficulty difficulty, Context context) {
        // The projection holds only _ID, so counting loads no puzzle text.
        Cursor cursor = context.getContentResolver().query(SudokuEntry.CONTENT_URI,
                new String[]{SudokuEntry._ID}, BY_DIFFICULTY, new String[]{difficulty.name()}, null);
        if (cursor == null) {
            // A null cursor counts as an empty pool.
            return 0;
        }
        try {
            return cursor.getCount();
        } finally {
            cursor.close();
        }
    }

    /**
     * Takes the oldest waiting puzzle of this difficulty out of the pool. Null when none waits.
     */
    public static Board takeSudoku(Difficulty difficulty, Context context) {
        // Ascending _ID puts the lowest id first, and that row is taken as the oldest.
        Cursor cursor = context.getContentResolver().query(SudokuEntry.CONTENT_URI,
                new String[]{SudokuEntry._ID, SudokuEntry.COLUMN_SUDOKU_STRING}, BY_DIFFICULTY,
                new String[]{difficulty.name()}, SudokuEntry._ID + " ASC");
        if (cursor == null) {
            return null;
        }
        long id;
        String text;
        try {
            if (!cursor.moveToFirst()) {
                return null;
            }
            // Indexes 0 and 1 follow the projection's order: _ID, then the puzzle text.
            id = cursor.getLong(0);
            text = cursor.getString(1);
        } finally {
            cursor.close();
        }
        // Deleted after the cursor is closed and before parsing, so the row has left the pool
        // whatever parse then does.
        context.getContentResolver().delete(SudokuEntry.CONTENT_URI, SudokuEntry._ID + " = ?",
                new String[]{String.valueOf(id)});
        return Board.parse(text);
    }

    /**
     * A puzzle to start now, as the main menu's start does: the pool's refill is started, then a
     * waiting puzzle taken. Null when none waits yet.
     */
    public static Board readyBoard(Difficulty difficulty, Context context) {
        // Only what sync has stored by the time it returns can be taken now; otherwise the take
        // finds nothing and returns null.
        DataSync.sync(context);
        return takeSudoku(difficulty, context);
    }
}
