package k0;

import android.content.Context;

import java.io.File;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class c_2$a extends Lambda implements Function0 {
    final Context val$o;
    final c_2 val$p;

    c_2$a(Context context, c_2 delegate) {
        super(0);
        val$o = context;
        val$p = delegate;
    }

    @Override
    public final File invoke() {
        Context context = val$o;
        Intrinsics.d(context, "applicationContext");
        return b_2.a(context, c_2.b(val$p));
    }
}
