/*
 * Declares two asynchronous lookups, an id and a token, each returned as a PendingTask.
 */
package app.identity;

import tasks.PendingTask;

public interface IdentityProvider {
    PendingTask getId();
    PendingTask getToken(boolean refresh);
}
