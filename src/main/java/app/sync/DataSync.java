/*
 * Refills a stored pool of generated puzzles on a background thread. The running flag lets only
 * one refill run at a time. refill walks five levels and generates puzzles with SudokuGenerator.
 * It inserts each puzzle as text, with its level name, through the content resolver.
 */
package app.sync;

import android.content.ContentValues;
import android.content.Context;

import app.stats.SudokuStats;
import app.sudoku.candidate.Board;
import app.sudoku.engine.Difficulty;
import app.sudoku.engine.SudokuGenerator;

import ee.britebex.android.dustlandsudoku.data.sudoku.SudokuContract.SudokuEntry;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Keeps the puzzle pool filled: POOL_SIZE waiting puzzles for each playable difficulty.
 */
public final class DataSync {
    static final int POOL_SIZE = 3;
    private static final Difficulty[] LEVELS = {Difficulty.VERY_EASY, Difficulty.EASY,
            Difficulty.MEDIUM, Difficulty.HARD, Difficulty.VERY_HARD};
    private static final AtomicBoolean running = new AtomicBoolean(false);

    private DataSync() {
    }

    /**
     * Starts a refill on a background thread and returns at once. While a refill runs, a call does
     * nothing.
     */
    public static void sync(Context context) {
        // Only the caller that flips the flag from false to true starts a thread. The finally
        // block clears the flag even when refill throws, so later calls can start again.
        if (!running.compareAndSet(false, true)) {
            return;
        }
        // The thread gets the application context, so it keeps no reference to the caller's
        // context.
        Context appContext = context.getApplicationContext();
        new Thread(() -> {
            try {
                refill(appContext);
            } finally {
                running.set(false);
            }
        }, "sudoku-pool-refill").start();
    }

    private static void refill(Context context) {
        for (Difficulty level : LEVELS) {
            // Starts at the value from getSolvedCount, so it generates POOL_SIZE minus that value.
            // For example, it makes 2 puzzles when that value is 1 and none at 3 or more.
            for (int count = SudokuStats.getSolvedCount(level, context); count < POOL_SIZE; count++) {
                Board puzzle = SudokuGenerator.generatePuzzle(level);
                ContentValues values = new ContentValues();
                values.put(SudokuEntry.COLUMN_SUDOKU_STRING, puzzle.toString());
                values.put(SudokuEntry.COLUMN_DIFFICULTY, level.name());
                context.getContentResolver().insert(SudokuEntry.CONTENT_URI, values);
            }
        }
    }
}
