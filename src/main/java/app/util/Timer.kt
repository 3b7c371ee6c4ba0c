package app.util

/** A running game clock that can be stopped. */
interface Timer {
    fun stop()
}
