/*
 * Top-level Kotlin functions. Each passes its arguments unchanged to a static helper and returns
 * that helper's result, so the behaviour lives in the helpers.
 */
package app.util

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.ListView

/* The Kotlin forms of the app.util helpers, for Kotlin callers. */

fun runDelayed(delayMillis: Long, block: () -> Unit) = ContextKt.runDelayed(delayMillis, block)

fun View.postBlock(block: (View) -> Unit) = ListViewKt.postBlock(this, block)

fun resizeToContent(listView: ListView) = ListViewKt.resizeToContent(listView)

fun formatDuration(millis: Long): String = DurationFormatKt.formatDuration(millis)

fun toTransparent(color: Int): Int = ColorKt.toTransparent(color)

fun dpToPx(dp: Float, context: Context): Float = ContextKt.dpToPx(dp, context)

/** Nothing of the app's own needs doing when the activity pauses: screens and ads are told by the activity. */
fun onActivityPaused(activity: Activity) {}
