/*
 * Factories for PreferenceStoreDelegate. create checks its arguments and forwards them to the
 * constructor, while createWithDefaults first replaces each argument whose bit is set in mask with
 * a fallback and then calls create.
 */
package k0;

import android.content.Context;

import java.util.List;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.properties.ReadOnlyProperty;

import app.collections.n_2;

import dispatch.i0_2;
import dispatch.i2_2;
import dispatch.j0_2;
import dispatch.v0_2;

public abstract class PreferenceStoreDelegates {
    public static final ReadOnlyProperty create(String name, j0.b_2 corruptionHandler, Function1 produceMigrations, i0_2 scope) {
        Intrinsics.e(name, "name");
        Intrinsics.e(produceMigrations, "produceMigrations");
        Intrinsics.e(scope, "scope");
        return new PreferenceStoreDelegate(name, corruptionHandler, produceMigrations, scope);
    }

    // Bits of mask mark the arguments that fall back to their defaults
    public static ReadOnlyProperty createWithDefaults(String name, j0.b_2 corruptionHandler, Function1 produceMigrations, i0_2 scope, int mask, Object marker) {
        // Bit 2 drops the corruption handler to null, bit 4 selects the shared DefaultMigrations
        // and bit 8 builds a new scope from the dispatch helpers. No bit is tested for name, so it
        // is always used as given. Example: mask 6 keeps name and scope and replaces the handler
        // and the migrations.
        return create(name, (mask & 2) != 0 ? null : corruptionHandler, (mask & 4) != 0 ? DefaultMigrations.INSTANCE : produceMigrations,
                (mask & 8) != 0 ? j0_2.a(v0_2.b().p(i2_2.b(null, 1, null))) : scope);
    }

    static final class DefaultMigrations extends Lambda implements Function1 {
        public static final DefaultMigrations INSTANCE = new DefaultMigrations();

        DefaultMigrations() {
            super(1);
        }

        public final List migrations(Context it) {
            Intrinsics.e(it, "");
            // The context only passes the check; every call returns n_2.f(), whatever the context.
            return n_2.f();
        }

        @Override
        public Object invoke(Object context) {
            // The untyped entry point casts its argument to Context, so any other argument throws
            // ClassCastException.
            return migrations((Context) context);
        }
    }
}
