/*
 * Shows stored solve times for one difficulty and one combination of assist and validation flags,
 * and lets the user change that filter or delete an entry. onViewCreated binds the views, seeds
 * the assist bubbles from settings, loads the first list through LeaderboardRepository.invalidate
 * and wires up the selector, the assist dialog and the validation toggle. Each filter change goes
 * through hideAndRefresh, which fades the container out, rebuilds the filter from the current
 * difficulty and bubble states, swaps the adapter contents and fades back in. A delete removes the
 * entry from the repository first, then fades and collapses its row and reloads with the scroll
 * position kept.
 */
package app.mainmenu

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.Transformation
import android.widget.ArrayAdapter
import android.widget.ListView
import theme.Theme
import app.ads.screen.AdScreenArgs
import app.selector.SelectorPreferences
import app.bellemex.BelleMexArgs
import app.bellemex.BelleMexScreen
import app.sudoku.engine.Difficulty
import app.activity.ActivityUtils
import ee.britebex.android.dustlandsudoku.R
import ee.britebex.android.view.bubble.BubbleView
import ee.britebex.android.view.button.ThemeableButton
import ee.britebex.android.view.swipeselector.SwipeSelectorView
import ee.britebex.android.view.text.TextView
import app.prefs.SettingsStore
import app.dialog.ConfirmDialogData
import app.dialog.ConfirmDialogScreen
import app.leaderboard.Assists
import app.leaderboard.LeaderboardRepository
import app.leaderboard.ScoreEntry
import app.ads.screen.BaseAdScreen
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class LeaderboardScreen(args: AdScreenArgs, theme: Theme) : BaseAdScreen(args, theme) {

    private lateinit var adapter: TimesAdapter
    /**
     * Last list returned by the repository; the adapter is built from it, and later lists are
     * copied into the adapter by replaceItems.
     */
    private lateinit var sudokuTimes: List<ScoreEntry>

    // Views
    private lateinit var leaderboardContainer: View
    private lateinit var titleText: TextView
    private lateinit var difficultySelector: SwipeSelectorView
    private lateinit var listView: ListView
    private lateinit var noTimesText: TextView
    private lateinit var assistsText: TextView
    private lateinit var highlightBubble: BubbleView
    private lateinit var remainingDigitBubble: BubbleView
    private lateinit var automaticPencilBubble: BubbleView
    private lateinit var validationText: TextView
    private lateinit var validationBubble: BubbleView
    private lateinit var assistContainer: View
    private lateinit var validationContainer: View

    /**
     * Starting difficulty for the filter; applyDifficulty replaces it whenever the selector
     * reports a new index.
     */
    private var difficulty = ActivityUtils.getSelectedDifficulty(activity)

    override val layoutResId: Int = R.layout.leaderboard

    /**
     * Work is posted and the reload happens in the fade-out end action, so the list contents
     * change only while the container is invisible. The empty/non-empty switch is repeated here
     * because onViewCreated only ever hides the list.
     */
    private fun hideAndRefresh(keepScroll : Boolean) {
        post {
            leaderboardContainer.animate().alpha(0.0f).withEndAction {
                leaderboardContainer.visibility = View.INVISIBLE
                reloadTimes(keepScroll)
                if (adapter.isEmpty) {
                    listView.visibility = View.GONE
                    noTimesText.visibility = View.VISIBLE
                } else {
                    listView.visibility = View.VISIBLE
                    noTimesText.visibility = View.GONE
                }
                showContainer()
            }.start()
        }
    }

    private fun reloadTimes(keepScroll: Boolean) {
        // The filter is built at call time, so it reflects the difficulty and bubble states as
        // they are now.
        sudokuTimes = LeaderboardRepository.invalidate(this.buildFilter(), activity)
        replaceItems(adapter, sudokuTimes)
        if (!keepScroll) {
            scrollToTop(listView)
        }
    }

    private fun replaceItems(adapter: ArrayAdapter<ScoreEntry>, entries: List<ScoreEntry>) {
        adapter.clear()
        adapter.addAll(entries)
        adapter.notifyDataSetChanged()
    }

    private fun scrollToTop(view: ListView) {
        // A zero-distance smooth scroll halts any fling in progress, so the fling cannot move the
        // list after the jump to the first row.
        view.smoothScrollBy(0, 0)
        view.setSelectionAfterHeaderView()
    }

    private fun setupDifficultySelector() {

        val selectorIndex = SelectorPreferences.getSelector(
            R.string.selector_difficulty, activity)

        // The selector hands back an untyped value that is cast to Int and mapped through
        // difficultyFromIndex.
        difficultySelector.setOnSelectionChanged { this.applyDifficulty(it as Int) }
        difficultySelector.labels = resources.getStringArray(R.array.difficulty_selector_labels).toList()
        // The saved index comes from SelectorPreferences under the selector_difficulty key.
        difficultySelector.setSelection(selectorIndex)
    }

    private fun applyTheme() {
        registerThemeables(
            titleText,
            difficultySelector,
            noTimesText,
            assistsText,
            highlightBubble,
            remainingDigitBubble,
            automaticPencilBubble,
            validationText,
            validationBubble
        )
    }

    private fun animateRemoveItem(index: Int) {
        // getChildAt counts only visible rows, so the adapter index is made relative: entry 7 with
        // firstVisiblePosition 5 is child 2. A row that is off screen gives null, and nothing is
        // animated.
        val listItem = listView.getChildAt(index - listView.firstVisiblePosition) ?: return

        fadeOutView(listItem) { collapseView(listItem) }
    }

    private fun collapseView(view: View) {
        // The height is captured before collapsing so the row can be restored to full size when
        // the animation ends.
        val initialHeight = view.measuredHeight

        val animation = CollapseAnimation(view, initialHeight.toFloat())
        animation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {}
            override fun onAnimationRepeat(animation: Animation) {}

            override fun onAnimationEnd(animation: Animation) {
                // The list hands this row view out again for another entry, so the animation is
                // cleared (it would hide the row again on its last frame) and the row is shown again.
                view.clearAnimation()
                view.alpha = 1.0f
                view.visibility = View.VISIBLE
                // Resets the height that CollapseAnimation shrank, so the reused row is laid out
                // at its original size.
                view.layoutParams.height = initialHeight
                // Reloads with keepScroll true so the list stays where the user was after a
                // deletion.
                reloadTimes(true)
            }
        })

        animation.duration = 300
        view.startAnimation(animation)
    }

    private class CollapseAnimation(
        private val view: View,
        private val startHeight: Float,
    ) : Animation() {

        override fun applyTransformation(interpolatedTime: Float, t: Transformation) {
            // Near the end the row is hidden rather than set to a sliver of height. Earlier frames
            // scale the height linearly: with startHeight 120 and interpolatedTime 0.5 the row is
            // 60 px tall.
            if (interpolatedTime > 0.99f) {
                view.visibility = View.GONE
            } else {
                view.layoutParams.height =
                    (startHeight * (1f - interpolatedTime)).toInt()
                view.requestLayout()
            }
        }

        /**
         * Reports that the animation changes layout bounds, since it rewrites the row height every
         * frame.
         */
        override fun willChangeBounds(): Boolean = true
    }

    private fun fadeOutView(view: View, action: () -> Unit) {

        // setListener(null) drops any listener left on a reused row's animator; withEndAction runs
        // the follow-up only after the fade completes.
        view.animate()
            .alpha(0.0f)
            .setListener(null)
            .withEndAction { action() }
            .start()
    }

    private fun deleteTime(id: Int) {
        LeaderboardRepository.delete(id, activity)
    }

    private fun showContainer() {
        leaderboardContainer.visibility = View.VISIBLE
        // Alpha is forced to 0 first so the fade-in always starts from transparent, whatever the
        // state of the last animation.
        leaderboardContainer.alpha = 0.0f
        leaderboardContainer.animate().alpha(1.0f).setListener(null).start()
    }

    private fun formatDate(date: Long): String {
        val format = resources.getString(R.string.leaderboard_date_format)

        // Locale.US fixes digits and month names regardless of the device locale; only the pattern
        // comes from resources.
        val formatter = SimpleDateFormat(format, Locale.US)
        return formatter.format(Date(date))
    }

    /**
     * Selector positions 0 to 4 map to VERY_EASY through VERY_HARD; any other index yields NONE.
     */
    private fun difficultyFromIndex(index: Int): Difficulty = when(index) {
        0 -> Difficulty.VERY_EASY
        1 -> Difficulty.EASY
        2 -> Difficulty.MEDIUM
        3 -> Difficulty.HARD
        4 -> Difficulty.VERY_HARD
        else -> Difficulty.NONE
    }

    private fun buildFilter() : Assists {
        // Argument order is difficulty, highlight, remaining digits, automatic pencil, then
        // validation, read from the bubbles' current active state.
        return Assists(
            difficulty,
            highlightBubble.isActive,
            remainingDigitBubble.isActive,
            automaticPencilBubble.isActive,
            validationBubble.isActive)
    }

    private fun formatDuration(duration: Long): String {
        return app.util.formatDuration(duration)
    }

    private fun isSettingEnabled(settingId: Int): Boolean {
        return SettingsStore.isEnabled(settingId, activity)
    }

    override fun onViewCreated() {

        titleText = findViewById(R.id.leaderboard_activity_title)
        difficultySelector = findViewById(R.id.leaderboard_difficulty_selector)
        listView = findViewById(R.id.leaderboard_activity_list_view)
        noTimesText = findViewById(R.id.leaderboard_no_times_text)
        leaderboardContainer = findViewById(R.id.leaderboard_container)

        // Assists
        assistsText = findViewById(R.id.leaderboard_assists_text)
        highlightBubble = findViewById(R.id.leaderboard_highlight_bubble)
        remainingDigitBubble = findViewById(R.id.leaderboard_remaining_digit_bubble)
        automaticPencilBubble = findViewById(R.id.leaderboard_automatic_pencil_bubble)
        assistContainer = findViewById(R.id.assist_indicator_container)
        validationContainer = findViewById(R.id.validation_indicator_container)

        // The assist bubbles start from the player's current settings, so the first list shows
        // times recorded with those assists.
        highlightBubble.setActive(isSettingEnabled(R.string.settings_show_same_digits))
        remainingDigitBubble.setActive(isSettingEnabled(R.string.settings_show_remaining_digits))
        automaticPencilBubble.setActive(isSettingEnabled(R.string.settings_automatic_pencil_value_removal))

        // Validation
        validationText = findViewById(R.id.leaderboard_validation_text)
        validationBubble = findViewById(R.id.leaderboard_validation_bubble)

        // The first load is shown directly, without the fade used by later refreshes.
        sudokuTimes = LeaderboardRepository.invalidate(buildFilter(), activity)

        adapter = TimesAdapter(activity, R.layout.leaderboard_element, sudokuTimes)
        listView.adapter = adapter
        // Only the empty case is handled; a non-empty list keeps the visibility set in the layout.
        if (adapter.isEmpty) {
            listView.visibility = View.GONE
            noTimesText.visibility = View.VISIBLE
        }

        setupDifficultySelector()

        assistContainer.setOnClickListener { showFilterDialog() }
        validationContainer.setOnClickListener { toggleValidation() }

        applyTheme()
    }

    private fun showFilterDialog() {

        // The dialog receives the three current assist states and a callback that writes the
        // chosen states back to the bubbles and refreshes with the scroll reset.
        val settingsArgs = BelleMexArgs(
            highlightBubble.isActive,
            remainingDigitBubble.isActive,
            automaticPencilBubble.isActive) { highlight, remaining, pencil ->
                highlightBubble.setActive(highlight)
                remainingDigitBubble.setActive(remaining)
                automaticPencilBubble.setActive(pencil)

                hideAndRefresh(false)
            }

        displayPrompt(BelleMexScreen(
            promptArgs,
            settingsArgs,
            theme
        ))
    }

    private fun applyDifficulty(difficultyIndex: Int) {
        this.difficulty = difficultyFromIndex(difficultyIndex)

        hideAndRefresh(false)
    }

    private fun toggleValidation() {
        // Flips the validation flag, which buildFilter picks up in the refresh that follows.
        validationBubble.setActive(!validationBubble.isActive)

        hideAndRefresh(false)
    }

    private fun showDeleteDialog(index: Int, id: Int) {
        val deleteButtonText = getString(R.string.prompt_delete)
        val cancelButtonText = getString(R.string.prompt_cancel)
        // The repository delete runs before the row animation; index is the adapter position,
        // which animateRemoveItem converts to a visible child.
        val onClick = View.OnClickListener {
            deleteTime(id)
            animateRemoveItem(index)
        }
        val text = getString(R.string.prompt_delete_time_text)

        val data = ConfirmDialogData(deleteButtonText, onClick, cancelButtonText, message = text)

        displayPrompt(ConfirmDialogScreen(
            promptArgs,
            data,
            this.theme
        ))
    }

    private inner class TimesAdapter(context: Context, resource: Int, objects: List<ScoreEntry>) : ArrayAdapter<ScoreEntry>(context, resource, objects) {

        private fun inflate(parent: ViewGroup) : View =
            (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(R.layout.leaderboard_element, parent, false)

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            // Row views are reused, so the theme, texts and click listener are set again on every
            // call.
            val view = convertView ?: inflate(parent)

            val date = view.findViewById<TextView>(R.id.leaderboard_element_date)!!
            date.theme = theme

            val time = view.findViewById<TextView>(R.id.leaderboard_element_time)!!
            time.theme = theme

            // A missing item leaves the row with whatever text it already had.
            val item = getItem(position) ?: return view
            // The list position is shown one-based as a rank: position 0 reads "1. " followed by
            // the formatted date.
            date.text = "${position + 1}. ${formatDate(item.date)}"
            time.text = formatDuration(item.duration)

            val deleteTimeButton = view.findViewById<ThemeableButton>(R.id.leaderboard_element_delete)!!
            // The listener is replaced on each bind and captures this row's position and entry id,
            // so a reused view deletes the entry it currently shows.
            deleteTimeButton.setOnClickListener {
                showDeleteDialog(position, item.id)
            }

            registerThemeables(date, time, deleteTimeButton)

            return view
        }
    }
}
