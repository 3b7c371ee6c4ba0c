/*
 * Opens sudoku.db at version 1 and, for a new database file, creates the unfinished, sudoku, theme
 * and times tables from the names the contract classes declare. SQLiteOpenHelper calls onCreate
 * once for a file without tables and onUpgrade when the file's stored version is lower than
 * DATABASE_VERSION. Table and column names come only from the contracts, so renaming a constant
 * there changes the schema that gets created.
 */
package storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import ee.britebex.android.dustlandsudoku.data.sudoku.SudokuContract.SudokuEntry;

import themedata.ThemeContract;

import timesdata.TimesContract;

import unfinisheddata.UnfinishedContract;

/**
 * Opens the database behind DataProvider and creates its four tables.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "sudoku.db";
    /**
     * SQLiteOpenHelper compares this with the version stored in the file: a new file gets onCreate
     * and a lower stored version gets onUpgrade.
     */
    private static final int DATABASE_VERSION = 1;

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The board and the difficulty are TEXT, while duration and the flags are INTEGER.
        // AUTOINCREMENT keeps SQLite from handing out the id of a deleted row again.
        db.execSQL("CREATE TABLE " + UnfinishedContract.TABLE_NAME + " ("
                + UnfinishedContract._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + UnfinishedContract.COLUMN_SUDOKU_STRING + " TEXT, "
                + UnfinishedContract.COLUMN_DIFFICULTY + " TEXT, "
                + UnfinishedContract.COLUMN_DURATION + " INTEGER, "
                + UnfinishedContract.COLUMN_AUTOMATIC_PENCIL_REMOVAL + " INTEGER, "
                + UnfinishedContract.COLUMN_DIGIT_HIGHLIGHT + " INTEGER, "
                + UnfinishedContract.COLUMN_REMAINING_DIGIT_COUNT + " INTEGER, "
                + UnfinishedContract.COLUMN_VALIDATION + " INTEGER)");
        // The sudoku table holds only a board and its difficulty, with the same column types as in
        // the unfinished table.
        db.execSQL("CREATE TABLE " + SudokuEntry.TABLE_NAME + " ("
                + SudokuEntry._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + SudokuEntry.COLUMN_SUDOKU_STRING + " TEXT, "
                + SudokuEntry.COLUMN_DIFFICULTY + " TEXT)");
        // The theme table has only its id column.
        db.execSQL("CREATE TABLE " + ThemeContract.TABLE_NAME + " ("
                + ThemeContract._ID + " INTEGER PRIMARY KEY AUTOINCREMENT)");
        // The times table repeats the unfinished table's assist columns and adds time_ended, which
        // is stored as INTEGER.
        db.execSQL("CREATE TABLE " + TimesContract.TABLE_NAME + " ("
                + TimesContract._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + TimesContract.COLUMN_DIFFICULTY + " TEXT, "
                + TimesContract.COLUMN_TIME_ENDED + " INTEGER, "
                + TimesContract.COLUMN_DURATION + " INTEGER, "
                + TimesContract.COLUMN_DIGIT_HIGHLIGHT + " INTEGER, "
                + TimesContract.COLUMN_REMAINING_DIGIT_COUNT + " INTEGER, "
                + TimesContract.COLUMN_AUTOMATIC_PENCIL_REMOVAL + " INTEGER, "
                + TimesContract.COLUMN_VALIDATION + " INTEGER)");
    }

    /**
     * There is only the first version of the schema.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
