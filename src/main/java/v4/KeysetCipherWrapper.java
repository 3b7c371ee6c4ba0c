/*
 * Combines the entries of a p_2 into one d_2 through PrefixedDecryptor. Its b tries candidate
 * entries in two passes and returns the first result that does not throw; its a runs the entry
 * from primitiveSet.b() and passes that entry's a() value with the output to g_2.a. register hands
 * a new instance to r_2.r.
 */
package v4;

import a5.g_2;

import java.security.GeneralSecurityException;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Logger;

import s4.d_2;
import s4.p_2;
import s4.q_2;
import s4.r_2;

public class KeysetCipherWrapper implements q_2 {

    private static final Logger logger = Logger.getLogger(KeysetCipherWrapper.class.getName());


    KeysetCipherWrapper() {
    }

    public static void register() throws GeneralSecurityException {
        r_2.r(new KeysetCipherWrapper());
    }

    @Override
    public Class a() {
        return d_2.class;
    }

    @Override
    public Class c() {
        return d_2.class;
    }

    @Override
    public d_2 b(p_2 keyset) {
        return new PrefixedDecryptor(keyset);
    }

    private static class PrefixedDecryptor implements d_2 {
        private p_2 primitiveSet;

        public PrefixedDecryptor(p_2 primitiveSet) {
            this.primitiveSet = primitiveSet;
        }

        @Override
        public byte[] a(byte[] plaintext, byte[] associatedData) throws GeneralSecurityException {
            return g_2.a(this.primitiveSet.b().a(), ((d_2) this.primitiveSet.b().c()).a(plaintext, associatedData));
        }

        @Override
        public byte[] b(byte[] ciphertext, byte[] associatedData) throws GeneralSecurityException {
            byte[] prefix;
            byte[] ciphertextNoPrefix;
            // Only inputs longer than five bytes are split: a 20-byte input gives a 5-byte prefix,
            // which selects entries, and the 15-byte rest they receive.
            if (ciphertext.length > 5) {
                prefix = Arrays.copyOfRange(ciphertext, 0, 5);
                ciphertextNoPrefix = Arrays.copyOfRange(ciphertext, 5, ciphertext.length);
                for (p_2.b_2 entry : (List<p_2.b_2>) this.primitiveSet.c(prefix)) {
                    try {
                        return ((d_2) entry.c()).b(ciphertextNoPrefix, associatedData);
                    } catch (GeneralSecurityException e) {
                        // A prefix match whose entry rejects the rest is logged and the next entry
                        // tried.
                        logger.info("ciphertext prefix matches a key, but cannot decrypt: " + e.toString());
                    }
                }
            }
            // Every entry from e() then gets the whole input with failures swallowed; the
            // exception below is thrown only when no entry in either pass succeeds.
            for (p_2.b_2 entry : (List<p_2.b_2>) this.primitiveSet.e()) {
                try {
                    return ((d_2) entry.c()).b(ciphertext, associatedData);
                } catch (GeneralSecurityException e2) {
                }
            }
            throw new GeneralSecurityException("decryption failed");
        }
    }
}
