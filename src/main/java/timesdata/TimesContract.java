/*
 * Names for the times table: the path added to the shared base content URI, the table name
 * DatabaseHelper uses and the column names, with _ID inherited from BaseColumns. In
 * DatabaseHelper, difficulty is TEXT and every other column is INTEGER.
 */
package timesdata;

import android.net.Uri;
import android.provider.BaseColumns;

import ee.britebex.android.dustlandsudoku.data.ContentAuthority;

/**
 * The times table: one row per finished game, with the assists it was played with. Flags are
 * INTEGER 0 or 1.
 */
public class TimesContract implements BaseColumns {

    /**
     * The same string as TABLE_NAME, so the URI path and the table name match.
     */
    public static final String PATH_TIMES = "times";

    /**
     * Base content URI plus "/times". An inserted row is answered as this uri plus "/{id}".
     */
    public static final Uri CONTENT_URI = ContentAuthority.BASE_CONTENT_URI.buildUpon()
            .appendPath(PATH_TIMES).build();

    public static final String TABLE_NAME = "times";

    public static final String COLUMN_DIFFICULTY = "difficulty";

    public static final String COLUMN_TIME_ENDED = "time_ended";

    /**
     * The same column name as UnfinishedContract's duration, and both are INTEGER in
     * DatabaseHelper.
     */
    public static final String COLUMN_DURATION = "duration";

    public static final String COLUMN_DIGIT_HIGHLIGHT = "digit_highlight";

    public static final String COLUMN_REMAINING_DIGIT_COUNT = "remaining_digit_count";

    public static final String COLUMN_AUTOMATIC_PENCIL_REMOVAL = "automatic_pencil_removal";

    public static final String COLUMN_VALIDATION = "validation";
}
