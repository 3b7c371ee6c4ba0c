/*
 * Holds a single Context extension whose only work is one DataSync.sync call made with the
 * receiver.
 */
package setup

import android.content.Context
import app.sync.DataSync

/**
 * Prepares what the screens need before the activity shows its first one: the pool of waiting
 * puzzles is topped up, so that a first Start finds one once generation has run.
 */
fun Context.initScreens() {
    DataSync.sync(this)
}
