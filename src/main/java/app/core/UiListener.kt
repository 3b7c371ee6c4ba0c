/*
 * Screens reach this through AdScreenArgs.uiListener.
 */
package app.core

/** Blocks and unblocks touches on the whole activity. */
interface UiListener {
    fun blockTouches()
    fun unblockTouches()
}
