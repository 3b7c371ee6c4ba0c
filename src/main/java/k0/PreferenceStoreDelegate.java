/*
 * A read-only property delegate that hands out one lazily built store per delegate instance. The
 * first getValue or getStore call takes the application context from the receiver. It then asks
 * l0.c_2.a to build the store from the corruption handler, the migrations produced for that
 * context, the scope and a StoreFile callback that locates the backing file by the delegate's
 * name. Later calls return the cached store. The store field is volatile and guarded by lock, so
 * concurrent first calls build it only once.
 */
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
    /**
     * Null until the first access; volatile so that a reader skipping the lock sees the reference
     * another thread assigned under it.
     */
    private volatile i0.f_2 store;
    private final String name;
    private final j0.b_2 corruptionHandler;
    private final Function1 produceMigrations;
    private final i0_2 scope;
    private final Object lock;

    public PreferenceStoreDelegate(String name, j0.b_2 corruptionHandler, Function1 produceMigrations, i0_2 scope) {
        Intrinsics.e(name, "name");
        Intrinsics.e(produceMigrations, "produceMigrations");
        Intrinsics.e(scope, "scope");
        this.name = name;
        this.corruptionHandler = corruptionHandler;
        this.produceMigrations = produceMigrations;
        this.scope = scope;
        lock = new Object();
    }

    /**
     * Static access to the private name, so that StoreFile can read it when it resolves the file.
     */
    public static final String nameOf(PreferenceStoreDelegate delegate) {
        return delegate.name;
    }

    @Override
    public Object getValue(Object thisRef, KProperty property) {
        // The receiver must be a Context; any other thisRef fails the cast with
        // ClassCastException.
        return getStore((Context) thisRef, property);
    }

    public i0.f_2 getStore(Context thisRef, KProperty property) {
        Intrinsics.e(thisRef, "thisRef");
        Intrinsics.e(property, "property");
        i0.f_2 instance = store;
        // Double-checked locking so the store is created only once
        if (instance == null) {
            synchronized (lock) {
                // Checked again under the lock, because another thread may have built the store
                // while this one waited.
                if (store == null) {
                    // Only the application context is passed on to the factory and the file
                    // callback, never the receiver itself.
                    Context applicationContext = thisRef.getApplicationContext();
                    l0.c_2 factory = l0.c_2.a;
                    Intrinsics.d(applicationContext, "applicationContext");
                    // Migrations are produced once, here, for this context; the file is not
                    // resolved now but later, through the StoreFile callback.
                    store = factory.a(corruptionHandler, (List) produceMigrations.invoke(applicationContext), scope, new StoreFile(applicationContext, this));
                }
                instance = store;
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
            Intrinsics.d(context, "applicationContext");
            return PreferenceStoreFile.forName(context, PreferenceStoreDelegate.nameOf(delegate));
        }
    }
}
