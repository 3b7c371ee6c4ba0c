package graphics;

import android.graphics.drawable.Drawable;

/**
 * Drawable helpers of the custom views.
 */
public final class DrawableUtils {
    private DrawableUtils() {
    }

    /** An own mutable copy, so a colour filter set on it reaches no other drawable. */
    public static Drawable copy(Drawable drawable) {
        Drawable.ConstantState state = drawable.getConstantState();
        return state != null ? state.newDrawable().mutate() : drawable.mutate();
    }
}
