package k0;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.properties.ReadOnlyProperty;

import dispatch.i0_2;
import dispatch.i2_2;
import dispatch.j0_2;
import dispatch.v0_2;

public abstract class a_2 {
    public static final ReadOnlyProperty a(String name, j0.b_2 corruptionHandler, Function1 produceMigrations, i0_2 scope) {
        Intrinsics.e(name, "name");
        Intrinsics.e(produceMigrations, "produceMigrations");
        Intrinsics.e(scope, "scope");
        return new c_2(name, corruptionHandler, produceMigrations, scope);
    }

    // Bits of mask mark the arguments that fall back to their defaults
    public static ReadOnlyProperty b(String name, j0.b_2 corruptionHandler, Function1 produceMigrations, i0_2 scope, int mask, Object marker) {
        return a(name, (mask & 2) != 0 ? null : corruptionHandler, (mask & 4) != 0 ? a_2$a.o : produceMigrations,
                (mask & 8) != 0 ? j0_2.a(v0_2.b().p(i2_2.b(null, 1, null))) : scope);
    }
}
