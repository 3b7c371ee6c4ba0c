/*
 * Stores and reads finished-puzzle time records through the content provider at
 * TimesEntry.CONTENT_URI. addNewSudokuTime writes one record and returns the id taken from the
 * returned Uri. getSudokuTimes selects records with one difficulty and one exact combination of
 * the four assist flags, ordered by duration ascending. It keeps the first
 * MAX_TIMES_PER_DIFFICULTY rows and deletes the rest through deleteSudokuTimeWithId once the
 * cursor is closed. getSudokuTimeFromCursor turns a row back into a SudokuTime.
 */
package ee.britebex.android.dustlandsudoku.data.times

import android.content.ContentValues
import android.content.Context
import android.database.Cursor

import app.leaderboard.Assists as SudokuTimeArgs
import app.leaderboard.ScoreEntry as SudokuTime
import app.sudoku.engine.Difficulty as SudokuDifficulty

import timesdata.TimesContract as TimesEntry

import java.util.LinkedList

fun addNewSudokuTime(sudokuTime: SudokuTime, context: Context): Int {
    val values = ContentValues().apply {
        put("difficulty", sudokuTime.difficulty.toString())
        // The end time is written as text but read back with getLong in getSudokuTimeFromCursor.
        put("time_ended", sudokuTime.timeEnded.toString())
        put("duration", sudokuTime.duration)
        // The four flags are put as Booleans; getSudokuTimes matches them against the strings "1"
        // and "0", and reading treats any value above 0 as true.
        put("digit_highlight", sudokuTime.isDigitHighlightEnabled)
        put("remaining_digit_count", sudokuTime.isRemainingDigitCountEnabled)
        put("automatic_pencil_removal", sudokuTime.isAutomaticPencilRemovalEnabled)
        put("validation", sudokuTime.isValidationUsed)
    }

    val insertUri = context.contentResolver.insert(TimesEntry.CONTENT_URI, values)

    // Try to parse the id and return it
    return try {
        // Gives -1 when insert returned null, the Uri has no last segment, or that segment is not
        // an integer.
        insertUri?.lastPathSegment?.toInt() ?: -1
    } catch (e: Exception) {
        -1
    }
}

/**
 * Reading here also trims the stored records, so a call can delete rows as a side effect.
 */
fun getSudokuTimes(args: SudokuTimeArgs, context: Context): List<SudokuTime> {
    val list = mutableListOf<SudokuTime>()

    // A null projection returns every column, including _id, which the trimming loop needs.
    val projection = null
    val selection = "difficulty = ? " +
            "AND digit_highlight = ? " +
            "AND remaining_digit_count = ? " +
            "AND automatic_pencil_removal = ? " +
            "AND validation = ?"
    val selectionArgs = arrayOf(
        args.difficulty.toString(),
        getSqlLiteBoolean(args.isDigitHighlight),
        getSqlLiteBoolean(args.isRemainingDigit),
        getSqlLiteBoolean(args.isAutomaticPencilRemoval),
        getSqlLiteBoolean(args.isValidated)
    )
    val sortOrder = "duration ASC"

    val cursor = context.contentResolver.query(
        TimesEntry.CONTENT_URI,
        projection,
        selection,
        selectionArgs,
        sortOrder
    ) ?: throw NullPointerException()

    // With no matching rows the cursor is closed and the empty list is returned.
    if (!cursor.moveToFirst()) {
        cursor.close()
        return list
    }

    var currCount = 0

    val idsToDelete = LinkedList<Int>()

    // Rows arrive fastest first, so with 13 matches rows 1 to 10 go into the list and the ids of
    // rows 11, 12 and 13 are queued for deletion.
    do {
        currCount++
        if (currCount > MAX_TIMES_PER_DIFFICULTY) {
            val timeId = cursor.getInt(cursor.getColumnIndex("_id"))
            idsToDelete.add(timeId)
        } else {
            list.add(getSudokuTimeFromCursor(cursor))
        }
    } while (cursor.moveToNext())

    cursor.close()

    // Deletion runs only after the cursor is closed, one delete call per queued id.
    while (idsToDelete.peek() != null) {
        val currentIdToDelete = idsToDelete.poll()
        deleteSudokuTimeWithId(currentIdToDelete, context)
    }

    return list
}

fun deleteSudokuTimeWithId(id: Int, context: Context) {
    context.contentResolver.delete(
        TimesEntry.CONTENT_URI,
        "_id = ?",
        arrayOf(id.toString())
    )
}

private fun getSudokuTimeFromCursor(cursor: Cursor): SudokuTime {
    val idColumnIndex = cursor.getColumnIndex("_id")
    val difficultyColumnIndex = cursor.getColumnIndex("difficulty")
    val timeEndedColumnIndex = cursor.getColumnIndex("time_ended")
    val durationColumnIndex = cursor.getColumnIndex("duration")
    val digitHighlightColumnIndex = cursor.getColumnIndex("digit_highlight")
    val remainingDigitCountColumnIndex =
        cursor.getColumnIndex("remaining_digit_count")
    val automaticPencilRemovalColumnIndex =
        cursor.getColumnIndex("automatic_pencil_removal")
    val validationColumnIndex = cursor.getColumnIndex("validation")

    val id = cursor.getInt(idColumnIndex)
    // valueOf throws if the stored text is not the name of a constant.
    val difficulty = SudokuDifficulty
        .valueOf(cursor.getString(difficultyColumnIndex))
    val timeEnded = cursor.getLong(timeEndedColumnIndex)
    val duration = cursor.getLong(durationColumnIndex)
    // Flags come back as integers, so anything above 0 counts as enabled.
    val isDigitHighlightEnabled = cursor.getInt(digitHighlightColumnIndex) > 0
    val isRemainingDigitCountEnabled = cursor.getInt(remainingDigitCountColumnIndex) > 0
    val isAutomaticPencilRemovalEnabled = cursor.getInt(automaticPencilRemovalColumnIndex) > 0
    val isValidated = cursor.getInt(validationColumnIndex) > 0

    // Id, difficulty, end time and duration go to the constructor; the assist flags are set
    // afterwards on the new object.
    return SudokuTime(id, difficulty, timeEnded, duration).apply {
        this.isDigitHighlightEnabled = isDigitHighlightEnabled
        this.isRemainingDigitCountEnabled = isRemainingDigitCountEnabled
        this.isAutomaticPencilRemovalEnabled = isAutomaticPencilRemovalEnabled
        this.isValidationUsed = isValidated
    }
}

// SqlLite doesn't have boolean type, as such we use
// 0 or 1, which indicates a false or true value respectively
private fun getSqlLiteBoolean(value: Boolean): String {
    return if (value) {
        "1"
    } else {
        "0"
    }
}

/**
 * The number of records getSudokuTimes keeps for each difficulty and flag combination.
 */
private const val MAX_TIMES_PER_DIFFICULTY = 10
