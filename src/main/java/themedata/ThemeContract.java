/*
 * Names for the theme table: PATH_THEME extends the shared base URI into CONTENT_URI, and
 * TABLE_NAME is the table DatabaseHelper creates with only the _ID column from BaseColumns.
 */
package themedata;

import android.net.Uri;
import android.provider.BaseColumns;

import ee.britebex.android.dustlandsudoku.data.ContentAuthority;

/**
 * The theme table. The provider serves it, nothing reads or writes it yet.
 */
public class ThemeContract implements BaseColumns {

    public static final String PATH_THEME = "theme";

    /**
     * Base content URI plus "/theme".
     */
    public static final Uri CONTENT_URI = ContentAuthority.BASE_CONTENT_URI.buildUpon()
            .appendPath(PATH_THEME).build();

    public static final String TABLE_NAME = "theme";
}
