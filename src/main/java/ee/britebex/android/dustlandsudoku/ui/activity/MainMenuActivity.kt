/*
 * Drives the main menu: onCreate binds the logo, buttons, difficulty selector and text-ad view,
 * and each beforeFadeIn checks again whether a saved unfinished game exists for the selected
 * difficulty and picks a text ad to show. Starting a game takes a random puzzle from
 * SudokuRepository for that difficulty, deletes the saved game of that difficulty, logs an
 * analytics event and navigates to the puzzle. When a saved game exists, the user must confirm in
 * a prompt, and an interstitial may play before the new game. The isResumableSudokuPresent flag
 * links the resume-button checks, so the button animates only when its state changes. Hidden logo
 * gestures show puzzle counts or start a generated NONE-difficulty game.
 */
package ee.britebex.android.dustlandsudoku.ui.activity

import android.os.Bundle
import android.os.Handler
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.view.animation.LinearInterpolator
import android.widget.Toast

import com.google.android.gms.ads.AdListener

import ee.britebex.android.dustlandsudoku.Navigatable
import ee.britebex.android.dustlandsudoku.R
import ee.britebex.android.dustlandsudoku.dpToPx
import ee.britebex.android.dustlandsudoku.getSelectedDifficulty
import ee.britebex.android.dustlandsudoku.data.ad.TextAd
import ee.britebex.android.dustlandsudoku.data.ad.isTimeToShowAd
import ee.britebex.android.dustlandsudoku.data.ad.setAdShownBeforeGame
import ee.britebex.android.dustlandsudoku.data.ad.updateAdLastShownTimestamp
import ee.britebex.android.dustlandsudoku.data.selection.loadSelectorPosition
import ee.britebex.android.dustlandsudoku.data.selection.saveSelectorPosition
import ee.britebex.android.dustlandsudoku.data.sudoku.SudokuRepository
import ee.britebex.android.dustlandsudoku.data.unfinished.deleteUnfinishedSudoku
import ee.britebex.android.dustlandsudoku.data.unfinished.loadUnfinishedSudoku
import ee.britebex.android.dustlandsudoku.sudoku.generator.SudokuDifficulty
import ee.britebex.android.dustlandsudoku.sudoku.generator.SudokuGenerator
import ee.britebex.android.dustlandsudoku.sudoku.playable.PlayableSudoku
import theme.Theme
import ee.britebex.android.dustlandsudoku.ui.prompt.SimplePromptArgs
import ee.britebex.android.dustlandsudoku.view.adview.TextAdView
import ee.britebex.android.dustlandsudoku.view.button.ButtonView
import ee.britebex.android.dustlandsudoku.view.logo.LogoView
import ee.britebex.android.dustlandsudoku.view.swipeselector.SwipeSelectorView

class MainMenuActivity(args: ActivityArgs, theme: Theme) : Activity(args, theme) {

    companion object {
        /**
         * Distance in dp that the text ad slides through. It is converted with dpToPx each time an
         * animation starts.
         */
        private const val AD_VIEW_ANIMATION_TRANSLATION_DP = 15f
    }

    override val isExitable = true
    override val activityLayoutId = R.layout.main_menu

    private lateinit var logoView: LogoView
    private lateinit var resumeButton: ButtonView
    private lateinit var mainStartGameButton: ButtonView
    private lateinit var difficultySelector: SwipeSelectorView
    private lateinit var settingsButton: ButtonView
    private lateinit var shopButton: ButtonView
    private lateinit var leaderboardButton: ButtonView
    private lateinit var infoButton: ButtonView
    private lateinit var adView: TextAdView

    /**
     * The ad currently bound to adView. setupTextAd sets it, and both show methods do nothing
     * while it is null.
     */
    private var activeTextAd: TextAd? = null
    /**
     * Counts logo taps only after a long press has enabled the count message, and goes back to 0
     * each time it reaches 10.
     */
    private var logoClickTimes = 0
    /**
     * Counts long presses and is never reset, so only the third long press starts the
     * NONE-difficulty game.
     */
    private var logoHeldTimes = 0
    /**
     * Any long press sets this, and nothing in this class clears it.
     */
    private var isSudokuCountMessageEnabled = false
    /**
     * Whether the resume button is shown for a saved game. The animated check compares against it,
     * so the button fades only on a change.
     */
    private var isResumableSudokuPresent = false

    override fun onCreate() {
        // The casts assume that main_menu holds these view types under these ids. A mismatch
        // throws ClassCastException here.
        logoView = findViewById(R.id.logo_view) as LogoView
        resumeButton = findViewById(R.id.main_resume_game_button) as ButtonView
        mainStartGameButton = findViewById(R.id.main_start_game_button) as ButtonView
        difficultySelector = findViewById(R.id.difficulty_selector) as SwipeSelectorView
        settingsButton = findViewById(R.id.settings_button) as ButtonView
        shopButton = findViewById(R.id.shop_button) as ButtonView
        leaderboardButton = findViewById(R.id.leaderboard_button) as ButtonView
        infoButton = findViewById(R.id.info_button) as ButtonView
        adView = findViewById(R.id.ad_view) as TextAdView

        logoView.setOnClickListener { onLogoClicked() }
        logoView.setOnLongClickListener { onLogoLongClicked() }

        resumeButton.setOnClickListener { onResumeGameClicked() }
        // The non-animated check sets both the button and the flag directly, so the screen opens
        // with the button already in its final state.
        decideWhetherResumeButtonIsEnabledWithoutAnimation()

        mainStartGameButton.setOnClickListener { onStartGameClicked() }

        setUpDifficultySelector()

        settingsButton.setOnClickListener { onSettingsClicked() }
        shopButton.setOnClickListener { onShopClicked() }
        leaderboardButton.setOnClickListener { navigateTo(Navigatable.LEADERBOARD) }
        infoButton.setOnClickListener { infoPrompt() }

        addItsThemeables()
    }

    /**
     * This path uses the animated check, which compares against the flag that onCreate set. The
     * button moves only if a saved game appeared or vanished since the last check.
     */
    override fun beforeFadeIn() {
        super.beforeFadeIn()
        decideWhetherResumeButtonIsEnabled()
        // A text ad is looked up again on every call.
        setupAndShowTextAd()
    }

    //=========================================================================
    // Theme
    //=========================================================================

    private fun addItsThemeables() {
        addThemeables(
            logoView,
            resumeButton,
            mainStartGameButton,
            difficultySelector,
            settingsButton,
            shopButton,
            leaderboardButton,
            infoButton,
            adView
        )
    }

    //=========================================================================
    // Logo
    //=========================================================================

    private fun onLogoClicked() {
        // Taps are ignored until a long press has enabled the count message.
        if (!isSudokuCountMessageEnabled) {
            return
        }
        // Once taps are enabled, tap 10 shows the toast and the count restarts, so taps 10, 20 and
        // 30 each show it.
        logoClickTimes++
        if (logoClickTimes == 10) {
            logoClickTimes = 0
            toastSudokuCounts()
        }
    }

    private fun onLogoLongClicked(): Boolean {
        // Any long press enables tap counting, and the third one also launches a generated game.
        isSudokuCountMessageEnabled = true
        logoHeldTimes++
        if (logoHeldTimes == 3) {
            startGameWithDifficultyNone()
        }
        // Returning true consumes the long press, so the view does not also report a click for it.
        return true
    }

    private fun toastSudokuCounts() {
        val message = getSudokuCountMessage()
        runOnUiThread {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
        }
    }

    private fun getSudokuCountMessage(): String {
        // Counts for the five listed difficulties are joined in order, each followed by a space.
        // With counts 12, 8, 5, 3 and 0 the message is "12 8 5 3 0 " with a trailing space, and
        // NONE is not included.
        var message = ""
        val difficulties = listOf(
            SudokuDifficulty.VERY_EASY,
            SudokuDifficulty.EASY,
            SudokuDifficulty.MEDIUM,
            SudokuDifficulty.HARD,
            SudokuDifficulty.VERY_HARD
        )
        difficulties.forEach { difficulty ->
            message += "${SudokuRepository.getCount(difficulty, context)} "
        }
        return message
    }

    //=========================================================================
    // Should user be able to resume their old Sudoku?
    //=========================================================================

    private fun decideWhetherResumeButtonIsEnabled() {
        // onDifficultySelectionChanged saves the new position before calling this, so the check
        // uses the newly selected difficulty.
        val difficulty = getSelectedDifficulty(context)
        val oldUnfinishedSudoku = loadUnfinishedSudoku(context, difficulty)

        // There is no old unfinished Sudoku
        if (oldUnfinishedSudoku == null) {
            // A Sudoku was present previously, lets just fade out
            if (isResumableSudokuPresent) {
                isResumableSudokuPresent = false
                animateResumeButtonOut()
            } else {
                // There is no saved game now and there was none before, so the button just stays
                // hidden. INVISIBLE keeps its layout space, so the other views do not shift.
                resumeButton.visibility = View.INVISIBLE
            }
            return
        }

        // Old unfinished Sudoku is found

        // If there is no Sudoku currently, we just fade it in
        if (!isResumableSudokuPresent) {
            isResumableSudokuPresent = true
            animateResumeButtonIn()
        } else {
            // There was an old Sudoku present previously, keep the resume button visible
            resumeButton.visibility = View.VISIBLE
        }
    }

    /**
     * Makes the same decision with no animation. It always sets the flag, so the later animated
     * check starts from the true state.
     */
    private fun decideWhetherResumeButtonIsEnabledWithoutAnimation() {
        val difficulty = getSelectedDifficulty(context)
        val oldUnfinishedSudoku = loadUnfinishedSudoku(context, difficulty)
        if (oldUnfinishedSudoku == null) {
            isResumableSudokuPresent = false
            resumeButton.visibility = View.INVISIBLE
        } else {
            isResumableSudokuPresent = true
            resumeButton.visibility = View.VISIBLE
        }
    }

    private fun animateResumeButtonOut() {
        // Resetting translation and alpha gives the fade-out a fixed start from fully shown, even
        // if a fade-in was under way.
        resumeButton.clearAnimation()
        resumeButton.translationY = 0f
        resumeButton.alpha = 1f
        // The view becomes INVISIBLE only when the fade ends, so until then it still takes taps.
        resumeButton.animate()
            .setInterpolator(LinearInterpolator())
            .alpha(0f)
            .withEndAction { resumeButton.visibility = View.INVISIBLE }
            .start()

    }

    private fun animateResumeButtonIn() {
        resumeButton.clearAnimation()
        // The button starts a third of its height above its place and drops in. For a 90 px tall
        // button it starts 30 px up, and with height 0 it only fades.
        resumeButton.translationY = -resumeButton.height / 3f
        resumeButton.alpha = 0f
        resumeButton.visibility = View.VISIBLE
        resumeButton.animate()
            .setInterpolator(DecelerateInterpolator())
            .alpha(1f)
            .translationY(0f)
            .start()
    }

    //=========================================================================
    // Start new game with random Sudoku
    //=========================================================================

    private fun startNewGame() {
        val difficulty = getSelectedDifficulty(context)
        // This is computed before the delete below, so the analytics event can record whether a
        // saved game was replaced.
        val oldSudokuLost = loadUnfinishedSudoku(context, difficulty) != null

        // Returns null when no Sudoku of this difficulty is available yet. The user then only gets
        // a toast, and the saved game stays.
        val sudoku = SudokuRepository.takeRandom(difficulty, context)
        if (sudoku == null) {
            logSudokuNotReady(difficulty)
            Toast.makeText(context, "Sudoku not ready yet.", Toast.LENGTH_SHORT).show()
        } else {
            // Remove old data
            deleteUnfinishedSudoku(context, difficulty)
            launchNewSudoku(sudoku, oldSudokuLost)
        }
    }

    private fun launchNewSudoku(sudoku: PlayableSudoku, oldSudokuLost: Boolean) {
        // The difficulty comes from the puzzle itself, so the hidden game logs NONE.
        val difficulty = sudoku.difficulty
        logNewGameStart(difficulty, oldSudokuLost)
        navigateToSudoku(sudoku)
    }

    private fun startGameWithDifficultyNone() {
        // The puzzle is generated on the spot instead of taken from SudokuRepository. false is
        // passed because no saved game is deleted on this path.
        val sudoku = SudokuGenerator.generateRandomPlayableSudoku(SudokuDifficulty.NONE)
        launchNewSudoku(sudoku, false)
    }

    private fun onStartGameClicked() {

        // If there is resumable Sudoku present, warn the user that it's progress will be lost
        if (isResumableSudokuPresent) {
            // Nothing is started until the positive button is pressed.
            val promptArgs = SimplePromptArgs(
                message = getString(R.string.prompt_message_progress_lost),
                buttonText = getString(R.string.prompt_button_start_new_game),
                cancelText = getString(R.string.prompt_cancel),
                onPositiveButtonClicked = View.OnClickListener {
                    // An interstitial plays first only when all three conditions hold:
                    // isTimeToShowAd, an ad is loaded, and ad removal is not bought. Otherwise the
                    // before-game flag is cleared and the game starts at once.
                    if (isTimeToShowAd(context)  && isAdLoaded() && !billingService.isAdRemovalBought()) {
                        showAdAndStartNewGame()
                    } else {
                        setAdShownBeforeGame(false, context)
                        startNewGame()
                    }
                }
            )
            prompt(promptArgs)
        } else {
            // With no saved game there is nothing to lose, so this path shows neither a prompt nor
            // an interstitial.
            setAdShownBeforeGame(false, context)
            startNewGame()
        }
    }

    private fun showAdAndStartNewGame() {
        // When ad removal is bought, this returns without showing an ad or starting a game.
        if (billingService.isAdRemovalBought()) {
            return
        }
        // The timestamp is written here and again when the ad closes. The before-game flag and the
        // analytics event are recorded before the ad appears.
        updateAdLastShownTimestamp(context)
        setAdShownBeforeGame(true, context)
        logAdShownBeforeGame()
        showAd(object : AdListener() {
            override fun onAdClosed() {
                updateAdLastShownTimestamp(context)
                // The new game starts only from onAdClosed, so no game starts unless that callback
                // fires.
                startNewGame()
            }
        })
    }

    //=========================================================================
    // Resume old Sudoku
    //=========================================================================

    private fun onResumeGameClicked() {
        // Resuming never shows an interstitial, so the before-game flag is cleared.
        setAdShownBeforeGame(false, context)

        val difficulty = getSelectedDifficulty(context)

        // The saved game is loaded again rather than trusting isResumableSudokuPresent. If it is
        // gone, the click does nothing.
        val oldUnfinishedSudoku = loadUnfinishedSudoku(context, difficulty)
        if (oldUnfinishedSudoku != null) {
            val playableSudoku = oldUnfinishedSudoku.sudoku
            val oldDifficulty = playableSudoku.difficulty
            logResumeGame(oldDifficulty)
            navigateToSudoku(playableSudoku)
        }
    }

    //=========================================================================
    // Settings
    //=========================================================================

    private fun onSettingsClicked() {
        navigateTo(Navigatable.SETTINGS)
    }

    //=========================================================================
    // Shop
    //=========================================================================

    private fun onShopClicked() {
        navigateTo(Navigatable.SHOP)
    }

    //=========================================================================
    // Selected difficulty
    //=========================================================================

    private fun setUpDifficultySelector() {
        val difficulty = loadSelectorPosition(R.string.selector_difficulty, context)
        // The listener is attached before setSelection, so any callback that setSelection raises
        // already saves the position and refreshes the resume button.
        difficultySelector.setOnSelectionChangedListener { position ->
            onDifficultySelectionChanged(position)
        }
        val labels = resources.getStringArray(R.array.difficulty_selector_labels)
        // Labels are set before the selection, so the stored position indexes into this array.
        difficultySelector.setLabels(labels)
        difficultySelector.setSelection(difficulty)
    }

    private fun onDifficultySelectionChanged(newPosition: Int) {
        // The position is saved first because decideWhetherResumeButtonIsEnabled reads the
        // difficulty back through getSelectedDifficulty.
        saveSelectorPosition(R.string.selector_difficulty, newPosition, context)
        // The view changes run through runOnUiThread, whatever thread the selector calls back on.
        runOnUiThread {
            decideWhetherResumeButtonIsEnabled()
        }
    }

    //=========================================================================
    // Analytics
    //=========================================================================

    private fun logNewGameStart(difficulty: SudokuDifficulty, oldSudokuLost: Boolean) {
        val bundle = Bundle()
        val paramDifficulty = getString(R.string.analytic_param_difficulty)
        val paramOldLost = getString(R.string.analytic_param_old_sudoku_lost)
        val paramFromMainMenu = getString(R.string.analytic_param_from_main_menu)
        val value = getString(R.string.analytic_log_new_game_started)
        // The difficulty is sent as its toString form. The from-main-menu flag is always true for
        // events logged here.
        bundle.putString(paramDifficulty, difficulty.toString())
        bundle.putBoolean(paramOldLost, oldSudokuLost)
        bundle.putBoolean(paramFromMainMenu, true)
        logAnalyticsEvent(value, bundle)
    }

    private fun logResumeGame(difficulty: SudokuDifficulty) {
        val bundle = Bundle()
        val paramDifficulty = getString(R.string.analytic_param_difficulty)
        val value = getString(R.string.analytic_log_game_resumed)
        bundle.putString(paramDifficulty, difficulty.toString())
        logAnalyticsEvent(value, bundle)
    }

    private fun logAdShownBeforeGame() {
        val bundle = Bundle()
        val param = getString(R.string.analytic_param_when)
        val value = getString(R.string.analytic_log_ad_shown)
        val valueName = getString(R.string.analytic_before_game)
        // Marks the ad event as shown before a game, with the before-game value under the when
        // parameter.
        bundle.putString(param, valueName)
        logAnalyticsEvent(value, bundle)
    }

    private fun logSudokuNotReady(difficulty: SudokuDifficulty) {
        val bundle = Bundle()
        val paramDifficulty = getString(R.string.analytic_param_difficulty)
        val value = getString(R.string.analytic_log_sudoku_not_ready)
        bundle.putString(paramDifficulty, difficulty.toString())
        logAnalyticsEvent(value, bundle)
    }

    /**
     * Public, unlike the other logging helpers. It sends the ad id and its show count.
     */
    fun logTextAdClicked(textAd: TextAd) {
        val bundle = Bundle()
        val paramTextAdId = context.getString(R.string.analytic_param_text_ad_id)
        val paramTextAdShowCount = context.getString(R.string.analytic_param_text_ad_show_count)
        bundle.putString(paramTextAdId, textAd.id)
        // This count already includes the current display, because both show methods call
        // increaseShownCount before the ad appears.
        bundle.putInt(paramTextAdShowCount, textAd.shownCount)
        val value = context.getString(R.string.analytic_log_text_ad_clicked)
        logAnalyticsEvent(value, bundle)
    }

    private fun logTextAdClosed(textAd: TextAd) {
        val bundle = Bundle()
        val paramTextAdId = context.getString(R.string.analytic_param_text_ad_id)
        val paramTextAdShowCount = context.getString(R.string.analytic_param_text_ad_show_count)
        bundle.putString(paramTextAdId, textAd.id)
        bundle.putInt(paramTextAdShowCount, textAd.shownCount)
        val value = context.getString(R.string.analytic_log_text_ad_closed)
        logAnalyticsEvent(value, bundle)
    }

    //=========================================================================
    // Text ads
    //=========================================================================

    private fun showTextAdWithAnimation() {
        // The ad starts transparent and 15 dp below its place, then rises while fading in.
        adView.visibility = View.VISIBLE
        adView.alpha = 0f
        adView.translationY = AD_VIEW_ANIMATION_TRANSLATION_DP.dpToPx(context)
        adView.animate()
            .alpha(1f)
            .translationY(0f)
            .setInterpolator(DecelerateInterpolator())
            .start()
    }

    fun hideTextAd() {
        // The view is forced visible and opaque so the fade-out has a fixed start. It ends GONE,
        // which also frees its layout space.
        adView.visibility = View.VISIBLE
        adView.alpha = 1f
        adView.animate()
            .alpha(0f)
            .translationY(AD_VIEW_ANIMATION_TRANSLATION_DP.dpToPx(context))
            .setInterpolator(DecelerateInterpolator())
            .withEndAction {
                adView.visibility = View.GONE
            }
            .start()
    }

    private fun setupAndShowTextAd() {
        // When TextAd.getNext gives null, the method returns and adView is left as it was.
        val textAd = TextAd.getNext(this, billingService) ?: return
        setupTextAd(textAd)
        // An ad already shown before (shownCount above 0) appears at once. One with count 0 slides
        // in after 500 ms.
        if (textAd.shownCount > 0) {
            showTextAdImmediately()
        } else {
            showTextAdWithDelay()
        }
    }

    private fun setupTextAd(textAd: TextAd) {
        // This must be set before either show method runs, because both read activeTextAd.
        activeTextAd = textAd
        adView.setText(textAd.name)
        adView.setOnCloseClicked {
            logTextAdClosed(textAd)
            // Both handlers log the event and mark the ad as interacted with before hiding it.
            textAd.hasBeenInteractedWith = true
            hideTextAd()
        }
        adView.setOnAdClicked {
            logTextAdClicked(textAd)
            textAd.hasBeenInteractedWith = true
            textAd.onTap.invoke()
            // The tap action runs first. The ad hides one second later, posted on a Handler bound
            // to the current thread's Looper.
            Handler().postDelayed({ hideTextAd() }, 1000)
        }
    }

    private fun showTextAdImmediately() {
        activeTextAd?.let {
            // This display is counted, and the ad then appears in place with no animation.
            it.increaseShownCount()
            adView.visibility = View.VISIBLE
            adView.alpha = 1f
            adView.translationY = 0f
        }
    }

    private fun showTextAdWithDelay() {
        activeTextAd?.let {
            // The ad is captured now, but its count rises only when the 500 ms delay ends, just
            // before the animation.
            Handler().postDelayed({
                it.increaseShownCount()
                showTextAdWithAnimation()
            }, 500L)
        }
    }
}
