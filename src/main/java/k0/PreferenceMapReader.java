/*
 * Turns an input stream into an f_2 through f_2.O. A z_2 thrown while parsing is rethrown as
 * i0.a_2, with a fixed message and the original as its cause, so callers handle one exception
 * type. The only method lives on the Companion, which is reached through the static Companion
 * field.
 */
package k0;

import androidx.datastore.preferences.protobuf.z_2;

import java.io.InputStream;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public abstract class PreferenceMapReader {
    public static final Companion Companion = new Companion(null);

    public static final class Companion {
        private Companion() {}

        /**
         * The constructor that takes a marker only forwards to the private one; the static
         * Companion field is built through it.
         */
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final f_2 readFrom(InputStream input) throws i0.a_2 {
            Intrinsics.e(input, "input");
            try {
                f_2 preferences = f_2.O(input);
                Intrinsics.d(preferences, "{\n                PreferencesProto.PreferenceMap.parseFrom(input)\n            }");
                return preferences;
            } catch (z_2 exception) {
                throw new i0.a_2("Unable to parse preferences proto.", exception);
            }
        }
    }
}
