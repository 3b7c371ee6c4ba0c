package k0;

import android.content.Context;

import java.util.List;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import app.collections.n_2;

final class a_2$a extends Lambda implements Function1 {
    public static final a_2$a o = new a_2$a();

    a_2$a() {
        super(1);
    }

    public final List a(Context it) {
        Intrinsics.e(it, "");
        return n_2.f();
    }

    @Override
    public Object invoke(Object context) {
        return a((Context) context);
    }
}
