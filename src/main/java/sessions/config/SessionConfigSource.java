package sessions.config;

import t8.s_2;

public interface SessionConfigSource {

    /**
     * Shared default for sources whose values need no loading, such as the manifest source.
     */
    abstract class DefaultImpls {
        // By default there is nothing to fetch; completes at once with Unit.
        public static Object fetchConfig(SessionConfigSource source, y8.d_2 continuation) {
            return s_2.a;
        }
    }

    Object fetchConfig(y8.d_2 continuation);

    Double getSamplingRate();

    Boolean getSessionEnabled();

    r9.a_2 getRestartTimeout();
}
