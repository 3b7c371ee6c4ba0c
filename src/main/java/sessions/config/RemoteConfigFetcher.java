/*
 * Declares one loader that takes request headers, success and failure handlers, and a
 * continuation.
 */
package sessions.config;

import g9.p_2;

import java.util.Map;

public interface RemoteConfigFetcher {
    Object loadConfig(Map headers, p_2 onSuccess, p_2 onFailure, y8.d_2 continuation);
}
