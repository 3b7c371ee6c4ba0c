/*
 * Converts dp and sp to pixels through the context's display metrics, and names the typeface used
 * for drawn text.
 */
package utils;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;

/**
 * Unit conversions and the text typeface of the custom views.
 */
public final class DimensionUtils {
    private DimensionUtils() {
    }

    public static float convertDp(float dp, Context context) {
        // Scales by the screen density: at density 2, 16 dp is 32 px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /** Text sizes: sp to pixels. */
    public static float convertDimen(float sp, Context context) {
        return spToPx(sp, context);
    }

    public static float spToPx(float sp, Context context) {
        // Unlike dp, sp also follows the user's font scale, so the same 16 sp grows when the
        // system text size is raised.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics());
    }

    /** No font is bundled: the system default. */
    public static Typeface getTypeface(Context context) {
        // The context is not read.
        return Typeface.DEFAULT;
    }
}
