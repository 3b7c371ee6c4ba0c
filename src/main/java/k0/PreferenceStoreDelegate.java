package k0;

import android.content.Context;

import java.io.File;
import java.util.List;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.properties.ReadOnlyProperty;
import kotlin.reflect.KProperty;

import dispatch.i0_2;

public final class PreferenceStoreDelegate implements ReadOnlyProperty {
    private volatile i0.f_2 f;
    private final String a;
    private final j0.b_2 b;
    private final Function1 c;
    private final i0_2 d;
    private final Object e;

    public PreferenceStoreDelegate(String name, j0.b_2 corruptionHandler, Function1 produceMigrations, i0_2 scope) {
        Intrinsics.e(name, "name");
        Intrinsics.e(produceMigrations, "produceMigrations");
        Intrinsics.e(scope, "scope");
        a = name;
        b = corruptionHandler;
        c = produceMigrations;
        d = scope;
        e = new Object();
    }

    public static final String b(PreferenceStoreDelegate delegate) {
        return delegate.a;
    }

    @Override
    public Object getValue(Object thisRef, KProperty property) {
        return c((Context) thisRef, property);
    }

    public i0.f_2 c(Context thisRef, KProperty property) {
        Intrinsics.e(thisRef, "thisRef");
        Intrinsics.e(property, "property");
        i0.f_2 instance = f;
        // Double-checked locking so the store is created only once
        if (instance == null) {
            synchronized (e) {
                if (f == null) {
                    Context applicationContext = thisRef.getApplicationContext();
                    l0.c_2 factory = l0.c_2.a;
                    j0.b_2 corruptionHandler = b;
                    Function1 produceMigrations = c;
                    Intrinsics.d(applicationContext, "applicationContext");
                    f = factory.a(corruptionHandler, (List) produceMigrations.invoke(applicationContext), d, new StoreFile(applicationContext, this));
                }
                instance = f;
                Intrinsics.checkNotNull(instance);
            }
        }
        return instance;
    }

    static final class StoreFile extends Lambda implements Function0 {
        final Context context;
        final PreferenceStoreDelegate delegate;

        StoreFile(Context context, PreferenceStoreDelegate delegate) {
            super(0);
            this.context = context;
            this.delegate = delegate;
        }

        @Override
        public final File invoke() {
            Context context = this.context;
            Intrinsics.d(context, "applicationContext");
            return PreferenceStoreFile.a(context, PreferenceStoreDelegate.b(delegate));
        }
    }
}
