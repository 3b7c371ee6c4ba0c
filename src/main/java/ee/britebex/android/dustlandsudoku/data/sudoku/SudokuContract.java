/*
 * Describes the sudoku table for a content provider: its URI, MIME types for row sets and single
 * rows, and column names.
 */
package ee.britebex.android.dustlandsudoku.data.sudoku;

import android.content.ContentResolver;
import android.net.Uri;
import android.provider.BaseColumns;

import ee.britebex.android.dustlandsudoku.data.ContentAuthority;

public class SudokuContract {

    public static final String PATH_SUDOKU = "sudoku";

    public static final class SudokuEntry implements BaseColumns {

        public static final Uri CONTENT_URI = ContentAuthority.BASE_CONTENT_URI.buildUpon()
                .appendPath(PATH_SUDOKU).build();

        /**
         * MIME type for a cursor over many rows; the item type below differs only in its base
         * prefix.
         */
        public static final String CONTENT_TYPE =
                ContentResolver.CURSOR_DIR_BASE_TYPE + "/" + ContentAuthority.CONTENT_AUTHORITY + "/" + PATH_SUDOKU;

        public static final String CONTENT_ITEM_TYPE =
                ContentResolver.CURSOR_ITEM_BASE_TYPE + "/" + ContentAuthority.CONTENT_AUTHORITY + "/" + PATH_SUDOKU;

        public static final String TABLE_NAME = "sudoku";

        public static final String COLUMN_SUDOKU_STRING = "sudoku_string";

        public static final String COLUMN_DIFFICULTY = "difficulty";
    }
}
