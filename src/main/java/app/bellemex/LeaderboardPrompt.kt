/*
 * Shows a scrolling prompt with a random congratulation, the difficulty, four assist bubbles and a
 * list of stored scores. onViewCreated binds the lateinit views first, then fills them from the
 * LeaderboardArgs values. Scores are loaded for the current assists and shown through the inner
 * adapter, which numbers the rows from 1, formats each date and duration, and highlights the row
 * whose id equals entryId. The timer passed in is stopped when the prompt is destroyed.
 */
package app.bellemex

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView
import app.util.resizeToContent
import ee.britebex.android.dustlandsudoku.R
import app.activity.ActivityUtils
import app.util.Timer
import ee.britebex.android.view.bubble.BubbleView
import ee.britebex.android.view.button.ThemeableButton
import ee.britebex.android.view.text.TextView
import theme.Theme
import app.leaderboard.Assists
import app.leaderboard.LeaderboardRepository
import app.leaderboard.ScoreEntry
import prompt.PromptArgs
import prompt.ScrollPrompt
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.Random

class LeaderboardPrompt(
    args: PromptArgs,
    leaderboardArgs: LeaderboardArgs,
    theme: Theme
) : ScrollPrompt(args, theme) {

    override val layoutResId: Int = R.layout.leaderboard_prompt
    /**
     * Only used in onDestroy, where a null timer is skipped.
     */
    private var timer: Timer? = leaderboardArgs.timer
    /**
     * Compared with each ScoreEntry id in the adapter; if no entry matches, no row is highlighted.
     */
    private val entryId: Int = leaderboardArgs.entryId
    /**
     * Chooses which entries are loaded and sets the difficulty text and all four bubbles.
     */
    private val assists: Assists = leaderboardArgs.assists

    private lateinit var titleTextView: TextView
    private lateinit var difficultyTextView: TextView
    private lateinit var assistsTextView: TextView
    private lateinit var assist1Bubble: BubbleView
    private lateinit var assist2Bubble: BubbleView
    private lateinit var assist3Bubble: BubbleView
    private lateinit var validationTextView: TextView
    private lateinit var validationBubble: BubbleView
    private lateinit var listView: ListView
    private lateinit var closeButton: ThemeableButton

    /**
     * Binds the views and fills them in.
     */
    override fun onViewCreated() {
        titleTextView = findViewById(R.id.leaderboard_title)
        difficultyTextView = findViewById(R.id.leaderboard_prompt_difficulty)
        assistsTextView = findViewById(R.id.leaderboard_prompt_assists_text)
        assist1Bubble = findViewById(R.id.leaderboard_prompt_assist_1)
        assist2Bubble = findViewById(R.id.leaderboard_prompt_assist_2)
        assist3Bubble = findViewById(R.id.leaderboard_prompt_assist_3)
        validationTextView = findViewById(R.id.leaderboard_prompt_validation_text)
        validationBubble = findViewById(R.id.leaderboard_prompt_validation)

        registerThemeables(
            difficultyTextView,
            assistsTextView,
            assist1Bubble,
            assist2Bubble,
            assist3Bubble,
            validationTextView,
            validationBubble
        )

        // Leaderboard
        listView = findViewById(R.id.leaderboard_list)

        // Button
        closeButton = findViewById(R.id.leaderboard_prompt_close)

        titleTextView.text = pickCongratulation()
        registerThemeables(titleTextView)

        // The adapter keeps the order the repository returns, so the row numbers follow that
        // order.
        val entries = LeaderboardRepository.loadEntries(assists, context)
        val adapter = LeaderboardAdapter(context, R.layout.leaderboard_prompt_element, entries)
        listView.adapter = adapter
        // Runs after the adapter is set, because the list's size depends on its rows.
        resizeToContent(listView)

        difficultyTextView.text = describeDifficulty()

        assist1Bubble.setActive(assists.assist1)
        assist2Bubble.setActive(assists.assist2)
        assist3Bubble.setActive(assists.assist3)
        validationBubble.setActive(assists.validation)

        registerThemeables(closeButton)
        closeButton.setOnClickListener {
            close()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The timer is stopped after the base class has finished its own teardown.
        timer?.stop()
    }

    private fun formatTime(timeInMillis: Long): String = app.util.formatDuration(timeInMillis)

    private fun pickCongratulation(): String {
        val options = resources.getStringArray(R.array.congratulations)
        // The bounds are inclusive, so with 4 strings the index is 0 to 3. An empty array gives
        // nextInt(0), which throws.
        val index = randomInt(0, options.size - 1)
        return options[index]
    }

    /**
     * Both bounds are inclusive. For min 2 and max 5, nextInt(4) gives 0 to 3, and adding 2 gives
     * 2 to 5.
     */
    private fun randomInt(min: Int, max: Int): Int = Random().nextInt(max + 1 - min) + min


    private fun formatDate(timestamp: Long): String {
        val date = Date(timestamp)
        val pattern = resources.getString(R.string.leaderboard_date_format)
        // Locale.US keeps month and day names in English whatever the device locale is.
        val formatter = SimpleDateFormat(pattern, Locale.US)
        return formatter.format(date)
    }

    private fun describeDifficulty(): String {
        val difficultyName = ActivityUtils.getDifficultyName(assists.difficulty, context)
        var template = context.getString(R.string.leaderboard_prompt_difficulty_template)

        // The template needs exactly one placeholder, which takes the difficulty name.
        template = String.format(template, difficultyName)
        return template
    }

    private inner class LeaderboardAdapter(
        context: Context,
        resource: Int,
        objects: List<ScoreEntry>
    ) : ArrayAdapter<ScoreEntry>(context, resource, objects) {

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            // A recycled row is reused. A new row is inflated only when none is given, without
            // attaching it, because the ListView adds it itself.
            val view: View = convertView ?: run {
                val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
                inflater.inflate(R.layout.leaderboard_prompt_element, parent, false)
            }

            // Throws if the row layout lacks this id. The theme is set again on every call, so
            // recycled rows are covered too.
            val dateTextView: TextView = view.findViewById(R.id.leaderboard_element_date)!!
            dateTextView.theme = theme
            registerThemeables(dateTextView)

            val timeTextView: TextView = view.findViewById(R.id.leaderboard_element_time)!!
            timeTextView.theme = theme
            registerThemeables(timeTextView)

            // A null item returns the themed row without changing its text.
            val entry = getItem(position) ?: return view

            // Positions start at 0, so the first row reads "1. " followed by its date.
            val number = position + 1
            val date = formatDate(entry.timestamp)
            dateTextView.text = "$number. $date"

            val time = formatTime(entry.duration)
            timeTextView.text = time

            // Set on every call, true or false, so a recycled row never keeps an earlier
            // highlight.
            val highlight = entry.id == entryId
            dateTextView.isHighlighted = highlight
            timeTextView.isHighlighted = highlight

            return view
        }
    }
}
