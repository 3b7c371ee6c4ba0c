/*
 * Converts dp and dimension values to pixels through DimensionUtils, and runs a Kotlin callback on
 * a Handler after a delay.
 */
package app.util;

import android.content.Context;
import android.os.Handler;

import utils.DimensionUtils;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public abstract class ContextKt {
    public static final float dpToPx(float dp, Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        return DimensionUtils.convertDp(dp, context);
    }

    /**
     * Same conversion as dpToPx, with the context taken as the receiver argument instead.
     */
    public static final float dpToPixels(Context context, float dp) {
        Intrinsics.checkNotNullParameter(context, "<this>");
        return DimensionUtils.convertDp(dp, context);
    }

    public static final void runDelayed(long delayMillis, Function0 block) {
        Intrinsics.checkNotNullParameter(block, "block");
        // new Handler() binds to the calling thread's Looper, so this must be called on a thread
        // that has one; the block later runs on that thread.
        new Handler().postDelayed(() -> invokeBlock(block), delayMillis);
    }

    private static final void invokeBlock(Function0 block) {
        Intrinsics.checkNotNullParameter(block, "");
        block.invoke();
    }

    /**
     * Despite the parameter name, the value goes to convertDimen, not convertDp.
     */
    public static final float dimenToPx(Context context, float sp) {
        Intrinsics.checkNotNullParameter(context, "<this>");
        return DimensionUtils.convertDimen(sp, context);
    }
}
