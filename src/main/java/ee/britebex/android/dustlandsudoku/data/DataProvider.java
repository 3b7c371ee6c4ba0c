/*
 * Serves the app's SQLite data through a ContentProvider for four tables: unfinished, sudoku,
 * theme and times. Each operation matches the URI to a code, picks the table for that code, and
 * runs against a database obtained from the DatabaseHelper made in onCreate. Supported operations
 * differ per table: all four can be queried, inserted into and deleted from, only unfinished and
 * theme can be updated, and a single times row can be read by id. Writes that change rows notify
 * observers of the URI that was passed in.
 */
package ee.britebex.android.dustlandsudoku.data;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import storage.DatabaseHelper;

import ee.britebex.android.dustlandsudoku.data.sudoku.SudokuContract.SudokuEntry;

import themedata.ThemeContract;

import timesdata.TimesContract;

import unfinisheddata.UnfinishedContract;

public class DataProvider extends ContentProvider {
    /**
     * Created in onCreate; every operation reaches the database through it, so none may run before
     * onCreate.
     */
    private DatabaseHelper databaseHelper;
    /**
     * Maps the provider authority plus a path to a code: unfinished 100, sudoku 300, theme 500,
     * times 600, and times followed by a numeric id 601.
     */
    private static UriMatcher uriMatcher = buildUriMatcher();
    /**
     * One builder per table, each with its table set in the static block below and shared across
     * all queries.
     */
    private static final SQLiteQueryBuilder unfinishedQuery = new SQLiteQueryBuilder();
    private static final SQLiteQueryBuilder sudokuQuery = new SQLiteQueryBuilder();
    private static final SQLiteQueryBuilder themeQuery = new SQLiteQueryBuilder();
    private static final SQLiteQueryBuilder timesQuery = new SQLiteQueryBuilder();

    static {
        unfinishedQuery.setTables("unfinished");
        sudokuQuery.setTables("sudoku");
        themeQuery.setTables("theme");
        timesQuery.setTables("times");
    }

    /**
     * Unregistered paths match NO_MATCH; the # wildcard matches only digits, so times/12 gives 601
     * while times/abc matches nothing.
     */
    private static UriMatcher buildUriMatcher() {
        UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
        matcher.addURI("ee.britebex.android.dustlandsudoku", "unfinished", 100);
        matcher.addURI("ee.britebex.android.dustlandsudoku", "sudoku", 300);
        matcher.addURI("ee.britebex.android.dustlandsudoku", "theme", 500);
        matcher.addURI("ee.britebex.android.dustlandsudoku", "times", 600);
        matcher.addURI("ee.britebex.android.dustlandsudoku", "times/#", 601);
        return matcher;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        SQLiteDatabase writableDatabase = this.databaseHelper.getWritableDatabase();
        int match = uriMatcher.match(uri);
        // A null selection becomes 1, which makes SQLite delete every row and still report how
        // many were removed.
        if (selection == null) {
            selection = "1";
        }
        String table;
        switch (match) {
            case 100:
                table = "unfinished";
                break;
            case 200:
                throw new UnsupportedOperationException("Unsupported operation.");
            case 300:
                table = "sudoku";
                break;
            case 400:
                throw new UnsupportedOperationException("Unsupported operation.");
            case 500:
                table = "theme";
                break;
            case 600:
                table = "times";
                break;
            default:
                throw new UnsupportedOperationException("Unknown uri: " + uri);
        }
        int deletedRows = writableDatabase.delete(table, selection, selectionArgs);
        // Observers are notified only when at least one row was removed.
        if (deletedRows != 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return deletedRows;
    }

    @Override
    public String getType(Uri uri) {
        int match = uriMatcher.match(uri);
        if (match == 100) {
            return "vnd.android.cursor.dir/ee.britebex.android.dustlandsudoku/unfinished";
        }
        if (match == 300) {
            return "vnd.android.cursor.dir/ee.britebex.android.dustlandsudoku/sudoku";
        }
        if (match == 500) {
            return "vnd.android.cursor.dir/ee.britebex.android.dustlandsudoku/theme";
        }
        if (match == 600) {
            return "vnd.android.cursor.dir/ee.britebex.android.dustlandsudoku/times";
        }
        throw new UnsupportedOperationException("Unknown uri: " + uri);
    }

    @Override
    public Uri insert(Uri uri, ContentValues contentValues) {
        Uri insertedUri;
        SQLiteDatabase writableDatabase = this.databaseHelper.getWritableDatabase();
        int match = uriMatcher.match(uri);
        if (match == 100) {
            if (writableDatabase.insert("unfinished", null, contentValues) <= 0) {
                throw new SQLException("Failed to insert row into " + uri);
            }
            insertedUri = UnfinishedContract.CONTENT_URI;
        } else if (match == 200) {
            throw new UnsupportedOperationException("Unsupported operation");
        } else {
            if (match == 300) {
                if (writableDatabase.insert("sudoku", null, contentValues) <= -1) {
                    throw new SQLException("Failed to insert row into " + uri);
                }
                insertedUri = SudokuEntry.CONTENT_URI;
            } else if (match == 400) {
                throw new UnsupportedOperationException("Unsupported Operation");
            } else {
                if (match == 500) {
                    if (writableDatabase.insert("theme", null, contentValues) <= -1) {
                        throw new SQLException("Failed to insert row into " + uri);
                    }
                    insertedUri = ThemeContract.CONTENT_URI;
                } else if (match == 600) {
                    // insert returns the new row id, or -1 when the row could not be written.
                    long rowId = writableDatabase.insert("times", null, contentValues);
                    if (rowId > -1) {
                        insertedUri = TimesContract.CONTENT_URI.buildUpon().appendPath(String.valueOf(rowId)).build();
                    } else {
                        throw new SQLException("Failed to insert into " + uri);
                    }
                } else {
                    throw new UnsupportedOperationException("Unknown uri: " + uri);
                }
            }
        }
        getContext().getContentResolver().notifyChange(uri, null);
        return insertedUri;
    }

    @Override
    public boolean onCreate() {
        this.databaseHelper = new DatabaseHelper(getContext());
        return false;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        int match = uriMatcher.match(uri);
        if (match == 100) {
            return unfinishedQuery.query(this.databaseHelper.getReadableDatabase(), projection, selection, selectionArgs, null, null, sortOrder);
        }
        if (match == 300) {
            return sudokuQuery.query(this.databaseHelper.getReadableDatabase(), projection, selection, selectionArgs, null, null, sortOrder);
        }
        if (match == 500) {
            return themeQuery.query(this.databaseHelper.getReadableDatabase(), projection, selection, selectionArgs, null, null, sortOrder);
        }
        if (match == 600) {
            return timesQuery.query(this.databaseHelper.getReadableDatabase(), projection, selection, selectionArgs, null, null, sortOrder);
        }
        if (match == 601) {
            // Takes the id from the last path segment and binds it as the only argument, so
            // times/42 runs _id = ? with 42, and the caller's selection and arguments are ignored.
            // A digit string too large for an int makes Integer.valueOf throw.
            return timesQuery.query(this.databaseHelper.getReadableDatabase(), projection, "_id = ?", new String[]{String.valueOf(Integer.valueOf(uri.getLastPathSegment()))}, null, null, sortOrder);
        }
        throw new UnsupportedOperationException("Unknown uri: " + uri);
    }

    @Override
    public int update(Uri uri, ContentValues contentValues, String selection, String[] selectionArgs) {
        String table;
        SQLiteDatabase writableDatabase = this.databaseHelper.getWritableDatabase();
        int match = uriMatcher.match(uri);
        if (match != 100) {
            if (match != 300) {
                if (match == 500) {
                    table = "theme";
                } else if (match != 600) {
                    throw new UnsupportedOperationException("Unknown uri: " + uri);
                } else {
                    throw new UnsupportedOperationException("Update is not allowed for this uri: " + uri);
                }
            } else {
                throw new UnsupportedOperationException("Operation not supported.");
            }
        } else {
            table = "unfinished";
        }
        int updatedRows = writableDatabase.update(table, contentValues, selection, selectionArgs);
        // As with delete, a change notification goes out only if some row changed.
        if (updatedRows != 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return updatedRows;
    }
}
