/*
 * Loading the class runs b, which enables b_2 and a_2 through m(true) and n(true) and then
 * registers KeysetMacWrapper; a only forwards to b. The fields b, c and d all hold the same
 * j0_2.M() instance.
 */
package x4;

import java.security.GeneralSecurityException;

import z4.j0_2;

public abstract class MacConfig {
    public static final String a = new b_2().c();
    public static final j0_2 b = j0_2.M();
    public static final j0_2 c = b;
    public static final j0_2 d = c;

    // Registers the key managers and the wrapper when the class is loaded.
    static {
        try {
            a();
        } catch (GeneralSecurityException e) {
            // A registration failure aborts class loading, so any later use of MacConfig fails instead
            // of running with nothing registered.
            throw new ExceptionInInitializerError(e);
        }
    }

    public static void a() throws GeneralSecurityException {
        b();
    }

    public static void b() throws GeneralSecurityException {
        b_2.m(true);
        a_2.n(true);
        KeysetMacWrapper.register();
    }
}
