/*
 * Supplies session settings from the application's manifest meta-data, which the constructor loads
 * once and keeps as a Bundle. Each getter returns null when its key is absent, so callers can tell
 * an unset value from a stored false or zero.
 */
package sessions.config;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import h9.l_2;

public final class ManifestSessionConfigSource implements SessionConfigSource {
    private static final Companion companion = new Companion(null);
    /**
     * Never null: a manifest without meta-data gets Bundle.EMPTY instead, so the getters call
     * containsKey without a check.
     */
    private final Bundle metaData;

    private static final class Companion {
        private Companion() {
        }

        public Companion(h9.g_2 marker) {
            this();
        }
    }

    public ManifestSessionConfigSource(Context context) {
        // getApplicationInfo declares a checked exception; it is passed on unchanged.
        try {
            l_2.e(context, "context");
            Bundle bundle;
            // Without GET_META_DATA, metaData is not filled in.
            Bundle appMetaData = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            if (appMetaData == null) {
                bundle = Bundle.EMPTY;
            } else {
                bundle = appMetaData;
            }
            this.metaData = bundle;
        } catch (Throwable thrown) {
            // rethrow lets a checked exception leave a constructor that declares none.
            throw rethrow(thrown);
        }
    }

    /**
     * Nothing is fetched here; values come only from the meta-data captured at construction.
     */
    @Override
    public Object fetchConfig(y8.d_2 continuation) {
        return SessionConfigSource.DefaultImpls.fetchConfig(this, continuation);
    }

    @Override
    public Boolean getSessionEnabled() {
        if (this.metaData.containsKey("firebase_sessions_enabled")) {
            return Boolean.valueOf(this.metaData.getBoolean("firebase_sessions_enabled"));
        }
        return null;
    }

    @Override
    public Double getSamplingRate() {
        if (this.metaData.containsKey("firebase_sessions_sampling_rate")) {
            return Double.valueOf(this.metaData.getDouble("firebase_sessions_sampling_rate"));
        }
        return null;
    }

    @Override
    public r9.a_2 getRestartTimeout() {
        if (this.metaData.containsKey("firebase_sessions_sessions_restart_timeout")) {
            // The stored int is passed along with the SECONDS constant, so the manifest value is
            // read as a count of seconds.
            return r9.a_2.l(r9.c_2.h(this.metaData.getInt("firebase_sessions_sessions_restart_timeout"), r9.d_2.SECONDS));
        }
        return null;
    }

    /**
     * The cast to T is erased at runtime, so the original Throwable is thrown as it is; the return
     * type lets callers write throw rethrow(...).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
