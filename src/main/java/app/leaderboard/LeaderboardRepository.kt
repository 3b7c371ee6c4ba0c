/*
 * Forwards each call unchanged to the times functions, passing the context along. invalidate and
 * loadEntries make the very same getSudokuTimes call, so the two behave identically.
 */
package app.leaderboard

import android.content.Context

import ee.britebex.android.dustlandsudoku.data.times.addNewSudokuTime
import ee.britebex.android.dustlandsudoku.data.times.deleteSudokuTimeWithId
import ee.britebex.android.dustlandsudoku.data.times.getSudokuTimes

/**
 * The leaderboard's names for the times table functions of SudokuTimesUtils.
 */
object LeaderboardRepository {

    /**
     * Stores a finished game. Returns the new row id, or -1.
     */
    fun submit(entry: ScoreEntry, context: Context): Int = addNewSudokuTime(entry, context)

    /**
     * The 10 fastest times matching the filter, fastest first. Slower matching times are deleted.
     */
    fun invalidate(assists: Assists, context: Context): List<ScoreEntry> = getSudokuTimes(assists, context)

    /**
     * Same call as invalidate, so loading a list has the same effect on the table.
     */
    fun loadEntries(assists: Assists, context: Context): List<ScoreEntry> = getSudokuTimes(assists, context)

    /**
     * Takes the row id that an entry carries once it has been read back from the table.
     */
    fun delete(id: Int, context: Context) = deleteSudokuTimeWithId(id, context)
}
