/*
 * Wraps a p_2 set of o_2 entries into one o_2 and registers that wrapper through r_2.r.
 * PrefixedMac's b makes tags with the single entry a.b(), passing a.b().a() and that entry's tag
 * to g_2.a; a LEGACY entry tags the message combined with the one-byte array b. PrefixedMac's a
 * checks a tag by splitting off its first five bytes and trying each entry that a.c returns for
 * them. It then tries each entry of a.e against the whole tag and throws only after every entry
 * has failed. Both class methods answer o_2.class.
 */
package x4;

import a5.g_2;

import java.security.GeneralSecurityException;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Logger;

import s4.o_2;
import s4.p_2;
import s4.q_2;
import s4.r_2;

import z4.i0_2;

class KeysetMacWrapper implements q_2 {
    private static final Logger logger = Logger.getLogger(KeysetMacWrapper.class.getName());

    /**
     * MacConfig.b calls this after enabling b_2 and a_2.
     */
    public static void register() throws GeneralSecurityException {
        r_2.r(new KeysetMacWrapper());
    }

    @Override
    public Class a() {
        return o_2.class;
    }

    @Override
    public Class c() {
        return o_2.class;
    }

    @Override
    public o_2 b(p_2 primitives) {
        return new PrefixedMac(primitives);
    }

    /**
     * Keeps the p_2 set in a; all signing and checking go through it.
     */
    private static class PrefixedMac implements o_2 {
        // Appended to the message for keys with the legacy prefix.
        private final byte[] b = {0};

        private final p_2 a;

        private PrefixedMac(final p_2 primitives) {
            this.a = primitives;
        }


        @Override
        public void a(final byte[] data, final byte[] message)
                throws GeneralSecurityException {
            // Five bytes or fewer are rejected here, before the whole-tag keys are tried too.
            if (data.length <= 5) {
                throw new GeneralSecurityException("tag too short");
            }
            // The first five bytes of the tag identify the key.
            byte[] keyIdentifier = Arrays.copyOf(data, 5);
            // Example: a 21-byte tag splits into 5 identifier bytes and a 16-byte mac.
            byte[] mac = Arrays.copyOfRange(data, 5, data.length);
            // Every entry listed for the prefix is tried in turn; the first that verifies ends the
            // call.
            for (p_2.b_2 wrappedPrimitive :
                    (List<p_2.b_2>) a.c(keyIdentifier)) {
                try {
                    // Signing and checking must treat LEGACY entries alike, so this branch mirrors
                    // the one in b(byte[]).
                    if (wrappedPrimitive.b().equals(i0_2.LEGACY)) {
                        ((o_2) wrappedPrimitive.c()).a(
                                mac, g_2.a(message, b));
                    } else {
                        ((o_2) wrappedPrimitive.c()).a(mac, message);
                    }
                    // Returning without an exception is the success signal, since the method has
                    // no result value.
                    return;
                } catch (GeneralSecurityException e) {
                    // A failure is only logged; the loop goes on to the next entry, then to the
                    // whole-tag keys.
                    logger.info("tag prefix matches a key, but cannot verify: " + e);
                }
            }

            // Keys without a prefix are checked against the whole tag.
            for (p_2.b_2 raw :
                    (List<p_2.b_2>) a.e()) {
                // Each of these entries gets the full tag, first five bytes included, unlike the
                // split tag used above.
                try {
                    ((o_2) raw.c()).a(data, message);
                    return;
                } catch (GeneralSecurityException e) {
                    // try the next key
                }
            }

            // Reached only when no listed entry verified.
            throw new GeneralSecurityException("invalid MAC");
        }

        @Override
        public byte[] b(final byte[] message) throws GeneralSecurityException {
            // Only the a.b() entry produces tags; verification expects its identifier in the tag's
            // first five bytes.
            if (a.b().b().equals(i0_2.LEGACY)) {
                return g_2.a(
                        a.b().a(),
                        ((o_2) a.b().c()).b(
                                g_2.a(message, b)));
            } else {
                return g_2.a(
                        a.b().a(),
                        ((o_2) a.b().c()).b(message));
            }
        }
    }
}
