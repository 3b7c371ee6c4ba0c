package ee.britebex.android.dustlandsudoku.data;

import android.net.Uri;

public class ContentAuthority {
    public static final String CONTENT_AUTHORITY = "ee.britebex.android.dustlandsudoku";

    /**
     * Root URI for this authority; each table appends its own path to it.
     */
    public static final Uri BASE_CONTENT_URI = Uri.parse("content://" + CONTENT_AUTHORITY);
}
