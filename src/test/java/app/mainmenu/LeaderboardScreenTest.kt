/*
 * Opens the leaderboard from the running app's menu over times saved through
 * LeaderboardRepository, the same call a won game makes, and reads the rows back as text. Each row
 * is reduced to "rank. date | time" so a whole list can be compared in one assertion. The tests
 * cover ordering fastest first, switching difficulty by dragging the selector, the assists filter,
 * deleting a row after confirmation including after a scroll, and the empty-list text.
 */
package app.mainmenu

import android.view.View
import android.widget.ListView
import android.widget.TextView
import app.leaderboard.LeaderboardRepository
import app.leaderboard.ScoreEntry
import app.sudoku.engine.Difficulty
import ee.britebex.android.dustlandsudoku.AppTestRunner
import ee.britebex.android.dustlandsudoku.AppTestRunner.settle
import ee.britebex.android.dustlandsudoku.R
import ee.britebex.android.dustlandsudoku.SudokuHostActivity
import ee.britebex.android.view.ViewTesting.drag
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith

/** The leaderboard opened from the menu of the running app, over times saved as a won game saves them. */
@RunWith(AppTestRunner::class)
class LeaderboardScreenTest {
    /**
     * Every row's date column shows this text for the fixed timestamp that save gives each entry.
     */
    private val day = "14 Nov 2023"
    /**
     * JUnit makes a new instance per test, so each test launches its own activity.
     */
    private val activity: SudokuHostActivity = AppTestRunner.launch().get()

    /**
     * seconds is turned into milliseconds, for example 45 becomes 45000; the other assist flags
     * are fixed so the filter test varies only the digit highlight.
     */
    private fun save(difficulty: Difficulty, seconds: Long, highlight: Boolean = true) =
        LeaderboardRepository.submit(ScoreEntry(difficulty, 1_699_964_000_000L, seconds * 1000).apply {
            isDigitHighlightEnabled = highlight; isRemainingDigitCountEnabled = true
            isAutomaticPencilRemovalEnabled = true; isValidationUsed = false
        }, activity)

    private fun open() {
        tap(R.id.leaderboard_button)
    }

    private fun tap(id: Int, parent: View = activity.window.decorView) =
        parent.findViewById<View>(id)!!.let { drag(it, it.height / 2f, it.width / 2f); settle() }

    private fun view(id: Int): View = activity.findViewById(id)!!

    private fun list() = view(R.id.leaderboard_activity_list_view) as ListView

    /** Each shown row as "rank. date | time". */
    private fun rows() = list().let { l -> (0 until l.childCount).map { l.getChildAt(it) } }
        .filter { it.visibility == View.VISIBLE }.map {
            it.findViewById<TextView>(R.id.leaderboard_element_date)!!.text.toString() + " | " +
                it.findViewById<TextView>(R.id.leaderboard_element_time)!!.text
        }

    @Test
    fun showsTheSelectedDifficultyFastestFirstAndSwitches() {
        save(Difficulty.VERY_EASY, 45)
        save(Difficulty.VERY_EASY, 30)
        save(Difficulty.EASY, 20)
        open()
        // Only VERY_EASY rows are shown, fastest first; the EASY time waits behind the selector.
        assertEquals(listOf("1. $day | 30", "2. $day | 45"), rows())

        val selector = view(R.id.leaderboard_difficulty_selector)
        val w = selector.width.toFloat()
        // Dragging leftward across the selector through four points moves it to the next
        // difficulty, whose only row is the EASY time.
        drag(selector, selector.height / 2f, w * 0.8f, w * 0.6f, w * 0.35f, w * 0.15f)
        settle()
        assertEquals(listOf("1. $day | 20"), rows())
    }

    @Test
    fun assistsFilterHidesTimesMadeWithOtherAssists() {
        save(Difficulty.VERY_EASY, 30)
        save(Difficulty.VERY_EASY, 50, highlight = false)
        open()
        // The default filter hides the 50-second time, which was saved with highlighting off.
        assertEquals(listOf("1. $day | 30"), rows())
        view(R.id.assist_indicator_container).performClick()
        settle()
        tap(R.id.themeable_switch, view(R.id.belle_mex_highlight_item))
        tap(R.id.belle_mex_apply_button)
        // Turning the highlight switch off in the filter and applying it shows only the time made
        // without highlighting.
        assertEquals(listOf("1. $day | 50"), rows())
    }

    @Test
    fun deleteAfterConfirmRemovesTheEntryAndKeepsTheRest() {
        save(Difficulty.VERY_EASY, 30)
        save(Difficulty.VERY_EASY, 45)
        open()
        tap(R.id.leaderboard_element_delete, list().getChildAt(0))
        // The delete takes effect only after the confirm prompt's positive button.
        tap(R.id.confirm_positive_button)
        assertEquals(listOf("1. $day | 45"), rows())

        // scrolled down, the row tapped is the one deleted
        (1..9).forEach { save(Difficulty.VERY_EASY, 100L + it) }
        // Going back and opening again reloads the list, now holding 45 and 101 to 109, ten rows
        // in all.
        activity.onBackPressed(); settle(); open()
        list().setSelection(5); settle()
        assertEquals(5, list().firstVisiblePosition)
        // With the first visible position at 5, child 1 is the row at position 6, so the delete
        // must hit that row and not one counted from the top of the list.
        val row = list().getChildAt(1)
        val time = row.findViewById<TextView>(R.id.leaderboard_element_time)!!.text.toString()
        tap(R.id.leaderboard_element_delete, row)
        tap(R.id.confirm_positive_button)
        assertEquals(9, list().adapter.count)
        // Every saved time is different, so no remaining row may end with the deleted row's time.
        assertEquals(listOf<String>(), rows().filter { it.endsWith("| $time") })
    }

    @Test
    fun noTimesShowsTheEmptyText() {
        open()
        assertEquals(View.VISIBLE, view(R.id.leaderboard_no_times_text).visibility)
        // With no times the list itself is hidden and only the empty text shows.
        assertEquals(View.GONE, list().visibility)
    }
}
