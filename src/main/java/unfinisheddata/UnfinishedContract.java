/*
 * Names for the unfinished table: the path added to the shared base content URI, the table name
 * DatabaseHelper uses and the column names, with _ID from BaseColumns. DatabaseHelper makes
 * sudoku_string and difficulty TEXT and every other column INTEGER, so the milliseconds in
 * duration are stored as an integer.
 */
package unfinisheddata;

import android.net.Uri;
import android.provider.BaseColumns;

import ee.britebex.android.dustlandsudoku.data.ContentAuthority;

/**
 * The unfinished table: at most one saved game per difficulty. Flags are INTEGER 0 or 1.
 */
public class UnfinishedContract implements BaseColumns {

    public static final String PATH_UNFINISHED = "unfinished";

    /**
     * Base content URI plus "/unfinished".
     */
    public static final Uri CONTENT_URI = ContentAuthority.BASE_CONTENT_URI.buildUpon()
            .appendPath(PATH_UNFINISHED).build();

    public static final String TABLE_NAME = "unfinished";

    /**
     * The board in candidate.Board's text form.
     */
    public static final String COLUMN_SUDOKU_STRING = "sudoku_string";

    /**
     * TEXT in DatabaseHelper, as in the sudoku and times tables.
     */
    public static final String COLUMN_DIFFICULTY = "difficulty";

    /**
     * Milliseconds played so far.
     */
    public static final String COLUMN_DURATION = "duration";

    public static final String COLUMN_AUTOMATIC_PENCIL_REMOVAL = "automatic_pencil_removal";

    public static final String COLUMN_DIGIT_HIGHLIGHT = "digit_highlight";

    public static final String COLUMN_REMAINING_DIGIT_COUNT = "remaining_digit_count";

    public static final String COLUMN_VALIDATION = "validation";
}
