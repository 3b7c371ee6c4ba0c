/*
 * Reads and writes saved games through the content resolver, always selecting rows by the
 * difficulty's enum name. load builds a SavedGame from the first matching row, and save updates
 * that row in place, inserting only when nothing matched. setValidated sets one flag on the row
 * and delete removes it. The validation column is written only on insert and by setValidated, so
 * once it is set it stays set until the row is deleted. BoardController calls save on every
 * unfinished move and setValidated before each validation check.
 */
package app.savedgame;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import app.prefs.SettingsStore;
import app.sudoku.candidate.Board;
import app.sudoku.engine.Difficulty;

import ee.britebex.android.dustlandsudoku.R;

import unfinisheddata.UnfinishedContract;

/**
 * One saved game per difficulty, in the unfinished table of DataProvider.
 */
public final class SavedGameStore {
    /**
     * The selection shared by every method, with difficulty.name() as its only argument.
     */
    private static final String BY_DIFFICULTY = UnfinishedContract.COLUMN_DIFFICULTY + " = ?";

    private SavedGameStore() {
    }

    /**
     * Null when no game of this difficulty is saved.
     */
    public static SavedGame load(Context context, Difficulty difficulty) {
        Cursor cursor = context.getContentResolver().query(UnfinishedContract.CONTENT_URI, null,
                BY_DIFFICULTY, new String[]{difficulty.name()}, null);
        // A null cursor is read as no saved game.
        if (cursor == null) {
            return null;
        }
        try {
            // Only the first row is read; any further matching rows are ignored.
            if (!cursor.moveToFirst()) {
                return null;
            }
            // Flags are stored as integers, and any value above 0 counts as on.
            return new SavedGame(
                    Board.parse(cursor.getString(cursor.getColumnIndexOrThrow(UnfinishedContract.COLUMN_SUDOKU_STRING))),
                    cursor.getLong(cursor.getColumnIndexOrThrow(UnfinishedContract.COLUMN_DURATION)),
                    cursor.getInt(cursor.getColumnIndexOrThrow(UnfinishedContract.COLUMN_AUTOMATIC_PENCIL_REMOVAL)) > 0,
                    cursor.getInt(cursor.getColumnIndexOrThrow(UnfinishedContract.COLUMN_DIGIT_HIGHLIGHT)) > 0,
                    cursor.getInt(cursor.getColumnIndexOrThrow(UnfinishedContract.COLUMN_REMAINING_DIGIT_COUNT)) > 0,
                    cursor.getInt(cursor.getColumnIndexOrThrow(UnfinishedContract.COLUMN_VALIDATION)) > 0);
        } finally {
            // Closed in finally so it is released on every path, including when a column is
            // missing and getColumnIndexOrThrow throws.
            cursor.close();
        }
    }

    /**
     * Replaces the saved game of the board's difficulty. Assists 1-3 are the settings in force now;
     * the validated flag of a game already saved is kept.
     */
    public static void save(Context context, SavedGame game) {
        // The row is chosen by the board's own difficulty, not by a separate argument.
        Difficulty difficulty = game.getSudoku().getDifficulty();
        ContentValues values = new ContentValues();
        values.put(UnfinishedContract.COLUMN_SUDOKU_STRING, game.getSudoku().toString());
        values.put(UnfinishedContract.COLUMN_DIFFICULTY, difficulty.name());
        // startTime() is the time played so far, stored in the duration column.
        values.put(UnfinishedContract.COLUMN_DURATION, game.startTime());
        // Assists 1-3 come from the current settings, not from the game's flags, so a game built
        // with all assists off still stores whichever assists are on now.
        values.put(UnfinishedContract.COLUMN_AUTOMATIC_PENCIL_REMOVAL,
                SettingsStore.getBoolean(R.string.settings_automatic_pencil_value_removal, context));
        values.put(UnfinishedContract.COLUMN_DIGIT_HIGHLIGHT,
                SettingsStore.getBoolean(R.string.settings_show_same_digits, context));
        values.put(UnfinishedContract.COLUMN_REMAINING_DIGIT_COUNT,
                SettingsStore.getBoolean(R.string.settings_show_remaining_digits, context));
        // Update first: an existing row for this difficulty is overwritten, and its validation
        // column keeps its value because values does not hold it.
        int updated = context.getContentResolver().update(UnfinishedContract.CONTENT_URI, values,
                BY_DIFFICULTY, new String[]{difficulty.name()});
        // Only a new row takes the game's assist4, which is false for a game built with the public
        // constructor.
        if (updated == 0) {
            values.put(UnfinishedContract.COLUMN_VALIDATION, game.assist4());
            context.getContentResolver().insert(UnfinishedContract.CONTENT_URI, values);
        }
    }

    /**
     * Flags the saved game of this difficulty as validated (assist 4).
     */
    public static void setValidated(Context context, Difficulty difficulty) {
        ContentValues values = new ContentValues();
        values.put(UnfinishedContract.COLUMN_VALIDATION, true);
        // When no game of this difficulty is saved, this matches no row and nothing is stored.
        context.getContentResolver().update(UnfinishedContract.CONTENT_URI, values,
                BY_DIFFICULTY, new String[]{difficulty.name()});
    }

    public static void delete(Context context, Difficulty difficulty) {
        // Removes every row of this difficulty.
        context.getContentResolver().delete(UnfinishedContract.CONTENT_URI, BY_DIFFICULTY,
                new String[]{difficulty.name()});
    }
}
