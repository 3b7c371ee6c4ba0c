/*
 * Logs a named analytics event with optional parameters; BaseAdScreen.logEvent passes null when
 * there are none.
 */
package app.core

import android.os.Bundle

interface AnalyticsListener {
    fun logEvent(eventName: String, bundle: Bundle?)
}
