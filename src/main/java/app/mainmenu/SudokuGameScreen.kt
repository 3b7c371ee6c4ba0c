/*
 * Runs one sudoku game screen from the board's entrance through play, the end-of-game animation,
 * score submission and the post-game menu, and decides when a hint is paid for with an ad or a
 * stored hint. Lifecycle calls drive it: onViewCreated binds views and constraint sets, and onShow
 * calls startNewGame, which animates the board in and restores board state and the clock in
 * onBoardShown. BoardController reports the finish through onGameFinished, which chains
 * hideControlsThenReveal, transitionToPostGameLayout, onGameWon, an optional interstitial and
 * submitScoreAndShowLeaderboard. Flags such as gameInProgress, interstitialPending, boardRevealed
 * and rewardedAdPending carry state between these asynchronous callbacks, and SavedGameStore
 * entries keyed by difficulty hold progress, the clock's start and assist counts.
 */
package app.mainmenu

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.graphics.PorterDuff
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.transition.ChangeBounds
import android.transition.Transition
import android.transition.TransitionManager
import android.util.TypedValue
import android.view.View
import android.view.ViewPropertyAnimator
import android.view.animation.AccelerateInterpolator
import android.view.animation.Animation
import android.view.animation.DecelerateInterpolator
import android.widget.ImageView
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet

import ee.britebex.android.dustlandsudoku.R
import ee.britebex.android.dustlandsudoku.view.digitselection.DigitSelectionView
import ee.britebex.android.dustlandsudoku.view.sudokuboard.SudokuBoardView
import ee.britebex.android.view.button.ThemeableButton
import ee.britebex.android.view.swipeselector.SwipeSelectorView
import ee.britebex.android.view.text.TextView
import ee.britebex.android.view.timecounter.TimeCounter

import app.ads.AdManager
import app.ads.screen.AdScreenArgs
import app.ads.settings.AdConfig
import app.config.AdSettings
import app.ads.timing.AdShownPrefs
import app.ads.timing.AdType
import app.ads.screen.BaseAdScreen
import app.dialog.ConfirmDialogData
import app.dialog.ConfirmDialogScreen
import app.data.DataSync
import app.leaderboard.Assists
import app.leaderboard.LeaderboardRepository
import app.leaderboard.ScoreEntry
import app.prefs.LayoutPrefs
import app.prefs.SettingsStore
import app.savedgame.SavedGame
import app.savedgame.SavedGameStore
import app.selector.SelectorPreferences
import app.bellemex.HelpPromptDialog
import app.bellemex.LeaderboardArgs
import app.bellemex.LeaderboardPrompt
import app.stats.SudokuStats
import app.sudoku.candidate.Board
import app.sudoku.controller.BoardController
import app.sudoku.engine.Difficulty
import theme.Theme
import utils.DimensionUtils
import app.activity.ActivityUtils
import app.util.Timer
import app.util.runDelayed

/**
 * Registers itself with BoardController both as the board listener and as the game listener, so
 * onGameFinished, showConfirmDialog and onPostGameRequested arrive from the controller.
 * Implementing Timer lets prompts shown over the ended game pause the clock through stop().
 */
open class SudokuGameScreen(
    args: AdScreenArgs,
    initialSudoku: Board,
    theme: Theme
) : BaseAdScreen(args, theme), BoardController.Listener, Timer, BoardController.GameListener {

    /**
     * Every lateinit view below is assigned only in bindViews. Code that can run before
     * onViewCreated must check isInitialized, as onHide and getCurrentSudoku do.
     */
    protected lateinit var rootWrapper: ConstraintLayout
    protected lateinit var rootConstraintLayout: ConstraintLayout
    private lateinit var gameControls: View
    private lateinit var postGameControls: View
    protected lateinit var timeCounter: TimeCounter
    protected lateinit var sudokuBoardView: SudokuBoardView
    private lateinit var digitSelectionView: DigitSelectionView
    private lateinit var buttonRestart: ThemeableButton
    private lateinit var buttonHelp: ThemeableButton
    private lateinit var buttonPencil: ThemeableButton
    private lateinit var buttonUndo: ThemeableButton
    private lateinit var postGameStartGameButton: ThemeableButton
    private lateinit var difficultySelector: SwipeSelectorView
    private lateinit var validationCheckContainer: View
    private lateinit var validationCheckIcon: ImageView
    private lateinit var validationCheckText: TextView

    /**
     * True from startNewGame until onGameFinished. onStop saves only while it is set, onStart
     * resumes the clock only while it is set, and onBackPressed fades the clock only when it is
     * clear.
     */
    private var gameInProgress = false
    /**
     * Set at game end when an interstitial may be shown and is loaded. It is cleared once such an
     * ad is shown or a new game starts. If the screen stops while it is still set, the ad is
     * recorded as skipped.
     */
    private var interstitialPending = false
    /**
     * Despite its name, this is stamped with the current time in onGameFinished, and submitScore
     * passes it to ScoreEntry as the start time.
     */
    private var gameStartTime = 0L
    private var viewCreated = false
    /**
     * Set only by the second callback passed to showRewardedAd or showRewardedInterstitialAd. The
     * first callback reads it to decide between granting the hint and showing an error, and then
     * clears it.
     */
    private var rewardedAdPending = false
    /**
     * Recomputed each time the help dialog opens. It is true only when the dialog showed a hint
     * count, and it lets an optional ad type still go through showHintAd.
     */
    private var rewardedHintAvailable = false
    /**
     * False only during the end-of-game sequence, from hideControlsThenReveal until onGameWon.
     * While it is false, onExit returns at once.
     */
    private var boardRevealed = true
    override val layoutResId = R.layout.sudoku
    /**
     * The setter re-tints the validation views only after onViewCreated has bound them. Reading
     * those lateinit views earlier would throw UninitializedPropertyAccessException.
     */
    override var theme: Theme
        get() = super.theme
        set(value) {
            super.theme = value
            if (viewCreated) {
                applyValidationTheme()
            }
        }

    /**
     * Both settings are read once, when the screen is constructed. Changing them afterwards has no
     * effect until a new screen instance is created.
     */
    private val animationsEnabled = SettingsStore.getBoolean(
        R.string.settings_on_board_animations,
        context
    )
    private val timeCounterEnabled = SettingsStore.getBoolean(
        R.string.settings_time_counter,
        context
    )
    /**
     * The small clock text size (14 sp) converted to pixels. onBackPressed subtracts it from the
     * clock's height when it shifts the board.
     */
    private val contentOffset = DimensionUtils.spToPx(smallTextSizeSp, context)

    /**
     * Snapshot of the in-game layout, taken after the screen-size limits are applied.
     * showBoardAnimated reapplies it to undo the post-game layout.
     */
    private var rootConstraintSet = ConstraintSet()
    private var postGameConstraintSet = ConstraintSet()
    protected val boardController = BoardController(context, args)

    private val adManager = AdManager(context)
    /**
     * The board the next game starts from. switchToSudoku replaces it, and restoreState and
     * onBoardShown read it.
     */
    private var initialState: Board = initialSudoku

    /**
     * bindViews must run first because every later step touches the lateinit views. viewCreated is
     * set before applyValidationTheme so that later theme changes also re-tint.
     */
    override fun onViewCreated() {
        bindViews()
        setupGame()
        applyThemeToViews()
        viewCreated = true
        applyValidationTheme()
    }

    override fun onExit() {
        // During the end-of-game animation the exit is swallowed entirely, and super.onExit is not
        // reached. Otherwise an unsolved board is saved before the base exit runs.
        if (!boardRevealed) {
            return
        }
        val state = getCurrentSudoku()
        if (state != null && !state.isSolved()) {
            saveGame()
        }
        super.onExit()
    }

    override fun onShow() {
        super.onShow()
        // Each time the screen is shown it starts over from initialState. The board is cleared and
        // animated in rather than kept from an earlier showing.
        startNewGame()
    }

    override fun onHide() {
        super.onHide()
        if (::timeCounter.isInitialized) {
            timeCounter.pause()
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()

        if (!gameInProgress) {
            if (::timeCounter.isInitialized) {
                // Only after leaving a finished game: the clock fades over 50 ms less than the
                // base duration. Its end handler then pushes the board down by the clock's height
                // minus contentOffset, for example 120 px − 42 px = 78 px.
                timeCounter.animate().setDuration(baseDuration() - 50).alpha(0f)
                    .setListener(object : AnimatorListenerAdapter() {
                        override fun onAnimationEnd(animation: Animator) {
                            timeCounter.dynamicFontSize = false
                            val boardOffset = timeCounter.height - contentOffset
                            sudokuBoardView.translationY = boardOffset
                            super.onAnimationEnd(animation)
                        }
                    })
            }
        }
    }

    /**
     * The order matters. The clock is paused before its time is logged, gameInProgress is cleared
     * so onStop no longer saves, and interstitialPending is decided before the animation chain
     * that ends in showLeaderboardAd reads it.
     */
    override fun onGameFinished() {
        timeCounter.pause()
        val gameState = getCurrentSudoku()
        if (gameState != null) {
            val difficulty = gameState.difficulty
            logGameEnded(difficulty, timeCounter.time)
        }
        // Hint allowances are reset for each finished game. The assist counts stay on the saved
        // game, which submitScore reads.
        DataSync.resetHints(context)
        gameStartTime = System.currentTimeMillis()
        gameInProgress = false
        interstitialPending = isInterstitialAvailable() && isInterstitialReady()
        sudokuBoardView.setIsGameEndEnabled(true)
        hideControlsThenReveal()
    }

    /** The game's clock stops, as a prompt shown over the ended game asks. */
    override fun stop() {
        timeCounter.pause()
    }

    override fun onStop() {
        // An interstitial was due but the screen stopped first, so it is marked as skipped.
        // shouldShowAdAfterGame then requires that mark before it shows the pre-leaderboard ad.
        if (interstitialPending) {
            AdShownPrefs.setAdSkipped(context, true)
            logAdSkipped()
        }

        if (gameInProgress) {
            saveGame()
        }
    }

    override fun onStart() {
        // Only a running game with a saved entry for its difficulty resumes. The elapsed time
        // since the stored start restarts the clock, for example now = 100000 and start = 40000
        // gives 60000 ms.
        if (!gameInProgress) return
        val gameState = getCurrentSudoku() ?: return
        val unfinished = SavedGameStore.load(context, gameState.difficulty) ?: return
        val startTime = System.currentTimeMillis() - unfinished.startTime()
        restoreTimer(startTime)
        logGameResumed(unfinished.sudoku.difficulty)
    }

    override fun showConfirmDialog(args: ConfirmDialogData) {
        displayPrompt(ConfirmDialogScreen(promptArgs, args, theme))
    }

    /**
     * Three outcomes. If the hint-ad prompt is due, it runs after the post-game controls fade in.
     * Else, if an interstitial is pending, the ad is shown first and the controls are revealed on
     * dismissal, with an early return that skips the final call. Otherwise the controls appear
     * with nothing after them.
     */
    override fun onPostGameRequested() {
        val afterAd: (() -> Unit)?
        if (isHintAdPromptDue()) {
            AdShownPrefs.setShownBeforeGame(context, false)
            afterAd = { showHintAdPrompt() }
        } else {
            afterAd = when {
                shouldShowPostGameAd() -> {
                    showPostLeaderboardAd { revealPostGameControls(null) }
                    return
                }

                else -> {
                    AdShownPrefs.setShownBeforeGame(context, false)
                    null
                }
            }
        }
        revealPostGameControls(afterAd)
    }

    /**
     * The duration argument is ignored; the entrance is handled by runEnterAnimation.
     */
    override fun animateIn(listener: Animation.AnimationListener?, duration: Int) {
        runEnterAnimation(listener)
    }

    /**
     * Hides both control groups, reports the animation start at once, and reports its end about 10
     * ms later from a background thread that posts back to the main thread. The real board
     * entrance is left to showBoardAnimated.
     */
    protected fun runEnterAnimation(listener: Animation.AnimationListener?) {
        contentView.visibility = View.VISIBLE
        hideControls()
        listener?.onAnimationStart(null)
        Thread {
            try {
                Thread.sleep(10)
            } catch (e: InterruptedException) {
                e.printStackTrace()
            }

            runOnMainThread { listener?.onAnimationEnd(null) }
        }.start()
    }

    /**
     * The views are cast to their concrete types, so the layout must provide these ids with
     * matching classes, or the cast throws.
     */
    private fun bindViews() {
        rootWrapper = findViewById(R.id.ui_bounds) as ConstraintLayout
        rootConstraintLayout = findViewById(R.id.root_constraint_layout) as ConstraintLayout
        gameControls = findViewById(R.id.game_controls)
        postGameControls = findViewById(R.id.post_game_controls)
        timeCounter = findViewById(R.id.time_counter) as TimeCounter
        sudokuBoardView = findViewById(R.id.sudoku_board_view) as SudokuBoardView
        digitSelectionView = findViewById(R.id.digit_selection_view) as DigitSelectionView
        buttonRestart = findViewById(R.id.button_restart) as ThemeableButton
        buttonHelp = findViewById(R.id.button_help) as ThemeableButton
        buttonPencil = findViewById(R.id.button_pencil) as ThemeableButton
        buttonUndo = findViewById(R.id.button_undo) as ThemeableButton
        postGameStartGameButton = findViewById(R.id.post_game_start_game_button) as ThemeableButton
        difficultySelector = findViewById(R.id.post_game_difficulty_selector) as SwipeSelectorView
        validationCheckContainer = findViewById(R.id.validation_check_container)
        validationCheckIcon = findViewById(R.id.validation_check_icon) as ImageView
        validationCheckText = findViewById(R.id.validation_check_text) as TextView
    }

    /**
     * The clock and the board are made VISIBLE but fully transparent, so that showBoardAnimated
     * and fadeInTimeCounter can fade them in. Constraint sets are built last, once the board view
     * is in its starting layout.
     */
    private fun setupGame() {
        boardController.setListener(this)
        setupDifficultySelector()
        timeCounter.alpha = 0f
        timeCounter.visibility = View.VISIBLE
        boardController.bindBoardView(sudokuBoardView)
        sudokuBoardView.alpha = 0f
        sudokuBoardView.visibility = View.VISIBLE
        sudokuBoardView.translationY = 0f
        sudokuBoardView.setIsGameEndEnabled(false)
        boardController.bindDigitSelection(digitSelectionView)
        boardController.bindRestartButton(buttonRestart)
        boardController.bindPencilButton(buttonPencil)
        boardController.bindUndoButton(buttonUndo)
        postGameStartGameButton.setOnClickListener { onNewGameClicked() }
        boardController.setGameListener(this)
        setupHelpButton()
        setupConstraintSets()
    }

    private fun setupConstraintSets() {
        applyScreenSizeConstraints()
        loadPostGameConstraints()
    }

    /**
     * Two separate ConstraintSets are used. The outer one caps the size of the content area and
     * positions it with biases from LayoutPrefs. The inner one sets the board's width percentage.
     * A null preference leaves the layout's own value. rootConstraintSet is cloned only after both
     * are applied, so it keeps these limits.
     */
    private fun applyScreenSizeConstraints() {
        val maxWidth = LayoutPrefs.maxWidth(context)
        val maxHeight = LayoutPrefs.maxHeight(context)
        val boardWidthPercent = LayoutPrefs.boardWidthPercent(context)
        val verticalBias = LayoutPrefs.verticalBias(context)
        val wrapperSet = ConstraintSet()
        wrapperSet.clone(rootWrapper)
        if (maxWidth != null) {
            wrapperSet.constrainMaxWidth(R.id.root_constraint_layout, maxWidth)
        }
        if (maxHeight != null) {
            wrapperSet.constrainMaxHeight(R.id.root_constraint_layout, maxHeight)
        }
        if (verticalBias != null) {
            wrapperSet.setVerticalBias(R.id.root_constraint_layout, verticalBias)
        }
        val horizontalBias = LayoutPrefs.getSavedHorizontalBias(context)
        if (horizontalBias != null) {
            wrapperSet.setHorizontalBias(R.id.root_constraint_layout, horizontalBias)
        }
        wrapperSet.applyTo(rootWrapper)
        val boardSet = ConstraintSet()
        boardSet.clone(rootConstraintLayout)
        if (boardWidthPercent != null) {
            boardSet.constrainPercentWidth(R.id.sudoku_board_view, boardWidthPercent)
        }
        boardSet.applyTo(rootConstraintLayout)
        rootConstraintSet.clone(rootConstraintLayout)
    }

    private fun loadPostGameConstraints() {
        // The post-game arrangement comes from a separate layout resource. Only its constraints
        // are used; transitionToPostGameLayout applies them to the existing views.
        postGameConstraintSet.clone(context, R.layout.sudoku_post_game)
    }

    private fun applyThemeToViews() {
        registerThemeables(
            difficultySelector,
            timeCounter,
            sudokuBoardView,
            digitSelectionView,
            buttonRestart,
            buttonHelp,
            buttonPencil,
            buttonUndo,
            postGameStartGameButton,
            validationCheckText
        )
    }

    /**
     * Clamps the persisted hint count whenever a rewarded limit exists, and writes the clamped
     * value back. For example, limit 3 and stored 5 gives 3, and stored −1 gives 0. With no limit
     * the stored value is returned unchanged.
     */
    private val remainingHints: Int
        get() {
            val earned = DataSync.remainingHints(context)
            val max = AdSettings.rewardedLimit(args)
            return when {
                max != null && earned > max -> {
                    DataSync.capRemainingHints(context, max)
                    max
                }

                max != null && earned < 0 -> {
                    DataSync.capRemainingHints(context, 0)
                    0
                }

                else -> earned
            }
        }

    private fun applyValidationColors() {
        // The container's background is cast to GradientDrawable, so the layout must give it a
        // shape drawable; the theme sets both its fill and its stroke.
        val bg = validationCheckContainer.background as GradientDrawable
        bg.setColor(theme.background())
        bg.setStroke(context.resources.getDimension(R.dimen.prompt_stroke_width).toInt(), theme.strokeColor())
    }

    private fun applyValidationIconTint() {
        validationCheckIcon.setColorFilter(theme.iconTint(), PorterDuff.Mode.MULTIPLY)
    }

    private fun applyValidationTheme() {
        applyValidationColors()
        applyValidationIconTint()
    }

    /**
     * Final step of the end-of-game chain. It marks the board revealed again so that onExit works,
     * thins the grid lines, and then shows an interstitial, if one is due, before the score is
     * submitted.
     */
    private fun onGameWon() {
        boardRevealed = true
        timeCounter.visibility = View.VISIBLE
        sudokuBoardView.isGameEndNarrowLines = true
        showLeaderboardAd { submitScoreAndShowLeaderboard() }
    }

    /**
     * Saves the board together with the clock's current time under its difficulty. This overwrites
     * any earlier save for that difficulty.
     */
    protected open fun saveGame() {
        val gameState = getCurrentSudoku()
        val durationMs = timeCounter.time
        if (gameState != null) {
            SavedGameStore.save(context, SavedGame(gameState, durationMs))
            logGamePaused(gameState.difficulty)
        }
    }

    /**
     * The hint-ad prompt is due only when this game's hint limit has been reached and the ad
     * manager reports that it can show.
     */
    private fun isHintAdPromptDue(): Boolean {
        val hintLimitReached = isHintLimitReached()
        val canShow = adManager.canShow()
        return hintLimitReached && canShow
    }

    /**
     * The state argument is not used here; the controller always receives initialState.
     */
    protected open fun restoreState(state: Board) {
        boardController.setInitialState(initialState)
        boardController.bindState(initialState)
    }

    /**
     * The value is handed straight to TimeCounter.setStartTime, and the clock is restarted.
     */
    protected open fun restoreTimer(difference: Long) {
        timeCounter.setStartTime(difference)
        timeCounter.start()
    }

    private fun hideControls() {
        postGameControls.alpha = 0f
        postGameControls.visibility = View.GONE
        gameControls.alpha = 0f
        gameControls.visibility = View.GONE
    }

    /**
     * Unlike hideGameControls, this leaves the controls VISIBLE after the fade. A null listener
     * still replaces any listener left on the view's animator.
     */
    private fun showGameControls(listener: Animator.AnimatorListener?) {
        gameControls.alpha = 0f
        gameControls.visibility = View.VISIBLE
        gameControls.animate().setDuration(baseDuration()).alpha(1f).setListener(listener)
    }

    /**
     * The wrapping listener sets the controls to GONE before it passes the end on. The caller's
     * onAnimationStart and onAnimationCancel are never forwarded.
     */
    private fun hideGameControls(listener: Animator.AnimatorListener) {
        gameControls.alpha = 1f
        gameControls.visibility = View.VISIBLE
        gameControls.animate().setDuration(baseDuration()).alpha(0f)
            .setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    gameControls.visibility = View.GONE
                    listener.onAnimationEnd(animation)
                }
            })
    }

    private fun fadeOutTimeCounter(listener: AnimatorListenerAdapter?) {
        timeCounter.alpha = 1f
        // Uses a quarter of the base duration, so the clock is gone well before the controls
        // finish fading.
        timeCounter.animate().alpha(0f).setDuration(baseDuration() / 4)
            .setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    listener?.onAnimationEnd(animation)
                }
            })
    }

    private fun fadeInTimeCounter() {
        timeCounter.animate().setDuration(baseDuration()).alpha(1f).setListener(null)
    }

    private fun hideControlsThenReveal() {
        boardRevealed = false
        // The clock fades only when the clock setting is on. The layout transition starts when the
        // controls, not the clock, finish hiding.
        if (timeCounterEnabled) {
            fadeOutTimeCounter(null)
        }
        hideGameControls(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                transitionToPostGameLayout(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        onGameWon()
                    }
                })
            }
        })
    }

    /**
     * Moves the board into the post-game layout with ChangeBounds over 2.7 times the base
     * duration. The clock reappears at the large text size, starting halfway through the
     * transition. For example, a base of 300 ms gives an 810 ms move and a fade that starts at 405
     * ms. The listener, which calls onGameWon, fires when that fade ends.
     */
    private fun transitionToPostGameLayout(listener: AnimatorListenerAdapter) {
        val transition: Transition = ChangeBounds()
        transition.addTarget(sudokuBoardView)
        transition.setDuration((baseDuration() * 2.7f).toLong())
        transition.setInterpolator(DecelerateInterpolator(2.75f))
        transition.addListener(object : Transition.TransitionListener {
            override fun onTransitionStart(transition: Transition) {}
            override fun onTransitionEnd(transition: Transition) {}
            override fun onTransitionCancel(transition: Transition) {}
            override fun onTransitionPause(transition: Transition) {}
            override fun onTransitionResume(transition: Transition) {}
        })
        // Keep the board at its current width while it moves into the post-game layout
        val width = sudokuBoardView.width
        postGameConstraintSet.constrainWidth(R.id.sudoku_board_view, width)
        // The clock is set to GONE before the transition begins, and made visible again after the
        // constraints are applied. As a result, only the board is animated by ChangeBounds, which
        // targets it alone.
        timeCounter.visibility = View.GONE
        TransitionManager.beginDelayedTransition(rootConstraintLayout, transition)
        postGameConstraintSet.applyTo(rootConstraintLayout)
        timeCounter.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimensionUtils.spToPx(largeTextSizeSp, context))
        timeCounter.alpha = 0f
        timeCounter.visibility = View.VISIBLE
        timeCounter.animate()
            .setDuration(baseDuration())
            .setStartDelay((transition.duration * 0.5f).toLong())
            .alpha(1f)
            .setListener(listener)
    }

    /**
     * Restores the in-game constraints, then slides the board up from an offset while it fades in.
     * There are three paths: with the clock setting on, the board animates directly; with it off
     * but the clock still showing, the clock fades out first; otherwise the clock is set to GONE
     * and the board animates. Each path ends in onBoardShown.
     */
    private fun showBoardAnimated() {
        contentView.visibility = View.VISIBLE
        if (postGameControls.visibility != View.GONE) {
            fadePostGameControlsOut(null)
        }
        sudokuBoardView.isGameEndNarrowLines = false
        rootConstraintSet.applyTo(rootConstraintLayout)
        sudokuBoardView.alpha = 0f
        val translation = resources.getDimension(R.dimen.sudoku_board_animation_translation)
        sudokuBoardView.translationY = translation
        val animator: ViewPropertyAnimator
        val listener: AnimatorListenerAdapter
        if (timeCounterEnabled) {
            timeCounter.alpha = 0f
            timeCounter.dynamicFontSize = false
            timeCounter.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimensionUtils.spToPx(smallTextSizeSp, context))
            // The clock is reset to the small size and stays transparent here. fadeInTimeCounter
            // brings it back in onBoardShown.
            animator = sudokuBoardView.animate().setStartDelay(0).setDuration(boardAnimationDuration)
                .translationY(0f).setInterpolator(DecelerateInterpolator(boardDecelerationFactor)).alpha(1f)
            listener = object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    onBoardShown()
                }
            }
        } else if (timeCounter.alpha > 0f) {
            timeCounter.visibility = View.GONE
            timeCounter.visibility = View.VISIBLE
            animator = timeCounter.animate().setDuration(baseDuration()).alpha(0f)
            listener = object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    timeCounter.visibility = View.GONE
                    sudokuBoardView.animate().setStartDelay(0).setDuration(boardAnimationDuration)
                        .translationY(0f).setInterpolator(DecelerateInterpolator(boardDecelerationFactor))
                        .alpha(1f)
                        .setListener(object : AnimatorListenerAdapter() {
                            override fun onAnimationEnd(animation: Animator) {
                                onBoardShown()
                            }
                        })
                }
            }
        } else {
            timeCounter.visibility = View.GONE
            animator = sudokuBoardView.animate().setStartDelay(0).setDuration(boardAnimationDuration)
                .translationY(0f).setInterpolator(DecelerateInterpolator(boardDecelerationFactor)).alpha(1f)
            listener = object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    onBoardShown()
                }
            }
        }
        // The listener is attached after the branch that chose the animator. In the second branch
        // it sits on the clock's fade, which then starts the board's animation.
        animator.setListener(listener)
    }

    /**
     * When animations are on, board state is restored only now, after the board has slid in;
     * startNewGame restores it earlier when animations are off. The clock resumes from a saved
     * game of the same difficulty if one exists.
     */
    private fun onBoardShown() {
        if (animationsEnabled) {
            restoreState(initialState)
        }
        showGameControls(null)
        val savedGame = SavedGameStore.load(context, initialState.difficulty)
        val currentTimeMillis = System.currentTimeMillis()
        restoreTimer(if (savedGame != null) currentTimeMillis - savedGame.startTime() else currentTimeMillis)
        fadeInTimeCounter()
    }

    private fun showHintAdPrompt() {
        whenReady {
            val prompt = adManager.buildPrompt(promptArgs, theme)
            displayPrompt(prompt)
        }
    }

    /**
     * The board starts blinking and the post-game controls fade in. onRevealed runs from
     * withEndAction, so it is skipped if the animation is cancelled.
     */
    private fun revealPostGameControls(onRevealed: (() -> Unit)?) {
        whenReady {
            sudokuBoardView.isBlinking = true
            postGameControls.alpha = 0f
            postGameControls.visibility = View.VISIBLE
            postGameControls.animate()
                .setDuration(baseDuration())
                .alpha(1f)
                .withEndAction { onRevealed?.invoke() }
        }
    }

    /**
     * Clears the board and disables game-end handling before anything is shown, so events from the
     * previous board cannot end the new game. interstitialPending is reset here as well.
     */
    private fun startNewGame() {
        boardController.setBoard(null)
        sudokuBoardView.setIsGameEndEnabled(false)
        boardRevealed = true
        hideControls()
        if (!animationsEnabled) {
            restoreState(initialState)
        }
        showBoardAnimated()

        gameInProgress = true
        interstitialPending = false
        // Ads are loaded two seconds after the board animation starts. Rewarded types are loaded
        // only when the config names one of them.
        runDelayed(2000) { loadPendingAds() }
    }

    private fun loadPendingAds() {
        loadInterstitialAd()
        val info = AdSettings.configFor(args)
        val adType = info.adType()
        if (adType == AdType.REWARDED || adType == AdType.REWARDED_INTERSTITIAL) {
            loadAd(adType)
        }
    }

    /**
     * The score is submitted first, then the saved game is read for its assists and deleted, and
     * then the leaderboard prompt opens with the entry id. If no saved game exists for the
     * difficulty, no prompt is shown.
     */
    private fun submitScoreAndShowLeaderboard() {
        val entryId = submitScore()
        val difficulty = sudokuBoardView.state.difficulty
        val currentGame = SavedGameStore.load(context, difficulty)
        currentGame?.let { game ->
            val assists = Assists(
                difficulty,
                game.assist2(), game.assist3(),
                game.assist1(), game.assist4()
            )
            SavedGameStore.delete(context, difficulty)
            showLeaderboardPrompt(assists, entryId)
        }
    }

    // -------------------------------------------------------------------------
    // Help
    // -------------------------------------------------------------------------

    private fun setupHelpButton() {
        buttonHelp.setOnClickListener { showHelpDialog() }
    }

    /**
     * Compares the hints used so far with the configured limit. For example, 3 used against a
     * limit of 3 counts as reached.
     */
    private fun isHintLimitReached(): Boolean {
        val max = AdSettings.hintLimit(args)
        return DataSync.usedHints(context) >= max
    }

    private fun onHintRequested() {
        logHelpPrompt("hint")
        showHintAd { boardController.revealHint() }
    }

    /**
     * A hint goes through an ad only when an ad type is configured, shouldSkipAd is false, and the
     * ad is mandatory or the help dialog showed a hint count. The ad type then selects the flow.
     * In every other case the hint is revealed at once.
     */
    private fun showHintAd(onDone: () -> Unit) {
        val info = AdSettings.configFor(args)
        if (info.adType() != null && !shouldSkipAd() && (!info.isOptional() || rewardedHintAvailable)) {
            if (info.adType() == AdType.INTERSTITIAL) {
                showHintAdIfEligible(onDone)
                return
            }
            if (info.adType() == AdType.REWARDED_INTERSTITIAL) {
                showRewardedInterstitialForHint(info, onDone)
                return
            }
            if (info.adType() == AdType.REWARDED) {
                showRewardedForHint(onDone)
                return
            }
        }
        onDone()
    }

    private fun isAdTypeAvailable(type: AdType?): Boolean {
        return type != null && isAdReady(type)
    }

    /**
     * Unlike shouldShowPostGameAd, this one also requires the skipped mark that onStop sets.
     */
    private fun shouldShowAdAfterGame(): Boolean =
        !billingManager.isPremium() && interstitialPending && AdShownPrefs.isAdSkipped(context)

    private fun shouldShowPostGameAd(): Boolean =
        !billingManager.isPremium() && interstitialPending

    private fun setupDifficultySelector() {
        // Load the saved difficulty index
        val savedIndex = SelectorPreferences.getSelector(
            R.string.selector_difficulty, context
        )

        // The handler is set before setSelection, so restoring the saved index may also write it
        // back through saveDifficultyIndex.
        difficultySelector.onSelectionChanged = { index -> saveDifficultyIndex(index) }
        difficultySelector.setLabels(
            resources.getStringArray(R.array.difficulty_selector_labels).toList()
        )
        difficultySelector.setSelection(savedIndex)
    }

    private fun isInterstitialAvailable(): Boolean =
        AdShownPrefs.canShowAd(context, AdType.INTERSTITIAL, AdSettings.adBreakFor(args))

    /**
     * When an interstitial cannot be shown, the hint is granted without an ad, not refused.
     */
    private fun showHintAdIfEligible(onDone: () -> Unit) {
        if (!canShowHintAd()) {
            onDone()
            return
        }
        showInterstitialAd(onDone) { logAdShown("hint") }
    }

    private fun canShowHintAd(): Boolean =
        !billingManager.isPremium() && isInterstitialAvailable() && isInterstitialReady()

    /**
     * A due hint-ad prompt takes precedence: the pre-leaderboard ad is skipped, and
     * onPostGameRequested shows the prompt later.
     */
    private fun showLeaderboardAd(onDone: () -> Unit) {
        if (isHintAdPromptDue() || !shouldShowAdAfterGame()) {
            onDone()
        } else {
            AdShownPrefs.setShownBeforeGame(context, false)
            showPreLeaderboardAd(onDone)
        }
    }

    /**
     * The post- and pre-leaderboard variants differ only in the analytics label. Both clear
     * interstitialPending and the skipped mark when the ad shows.
     */
    private fun showPostLeaderboardAd(onDismiss: () -> Unit) {
        showInterstitialAd(onDismiss) {
            interstitialPending = false
            AdShownPrefs.setAdSkipped(context, false)
            logAdShown(getString(R.string.analytic_after_leaderboard))
        }
    }

    private fun showPreLeaderboardAd(onDismiss: () -> Unit) {
        showInterstitialAd(onDismiss) {
            interstitialPending = false
            AdShownPrefs.setAdSkipped(context, false)
            logAdShown(getString(R.string.analytic_before_leaderboard))
        }
    }

    /**
     * Rewarded flow. With a limit and no premium, a stored hint is spent if any remain, and
     * otherwise an ad is shown to refill the allowance. Without a limit, or for premium users, the
     * hint is free.
     */
    private fun showRewardedForHint(onDone: () -> Unit) {
        val limit = AdSettings.rewardedLimit(args)
        if (limit != null && !billingManager.isPremium()) {
            if (DataSync.remainingHints(context) <= 0) {
                showRewardedHintAd(limit, onDone)
                return
            }
            DataSync.consumeHint(context)
        }
        onDone()
    }

    private fun showRewardedHintAd(hintLimit: Int, onDone: () -> Unit) {
        showRewardedAd({
            if (rewardedAdPending) {
                // The refilled allowance is stored minus one, because this hint spends one of
                // them. For example, a limit of 3 leaves 2.
                DataSync.setRemainingHints(context, hintLimit - 1)
                onDone()
            } else {
                showErrorDialog("rewarded_ad")
                loadRewardedAd()
            }
            rewardedAdPending = false
        }, {
            rewardedAdPending = true
        })
    }

    private fun showRewardedInterstitialForHint(info: AdConfig, onDone: () -> Unit) {
        if (!billingManager.isPremium()) {
            // Without a limit, every hint shows the ad. With a limit, the ad is shown only once
            // stored hints run out, and otherwise a hint is spent.
            if (!info.hasLimit() || DataSync.remainingHints(context) <= 0) {
                showRewardedInterstitialHintAd(
                    if (info.hasLimit()) AdSettings.rewardedLimit(args) else null,
                    onDone
                )
                return
            }
            DataSync.consumeHint(context)
        }
        onDone()
    }

    /**
     * A null limit means no allowance is stored after the ad, so every later hint shows the ad
     * again.
     */
    private fun showRewardedInterstitialHintAd(hintLimit: Int?, onDone: () -> Unit) {
        showRewardedInterstitialAd({
            if (rewardedAdPending) {
                if (hintLimit != null) {
                    DataSync.setRemainingHints(context, hintLimit - 1)
                }
                onDone()
            } else {
                showErrorDialog("rewarded_interstitial_ad")
                loadRewardedInterstitialAd()
            }
            rewardedAdPending = false
        }, {
            rewardedAdPending = true
        })
    }

    private fun onNewGameClicked() {
        // The difficulty comes from ActivityUtils rather than directly from this screen's
        // selector. If progress is saved for it, the player must confirm before losing that
        // progress.
        val difficulty = ActivityUtils.getSelectedDifficulty(context)
        if (SavedGameStore.load(context, difficulty) != null) {
            showNewGameDialog(difficulty)
        } else {
            val board = SudokuStats.readyBoard(difficulty, context)
            if (board != null) {
                logNewGameStarted(difficulty, false)
                switchToSudoku(board)
            } else {
                Toast.makeText(context, "Sudoku not ready yet.", Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Returns true whenever no ad type is configured. Otherwise the ad is used only if all of
     * these hold: the user is not premium; the config has no limit or a rewarded limit is set; the
     * ad is optional or loaded; and it is loaded, not ad-free, or hints remain.
     */
    private fun shouldSkipAd(): Boolean {
        val info = AdSettings.configFor(args)
        val adType = info.adType() ?: return true
        val limit = AdSettings.rewardedLimit(args)
        val remainingHints = DataSync.remainingHints(context)
        val adFree = AdSettings.isAdFree(args)
        val adReady = isAdReady(adType)
        return !(!billingManager.isPremium() &&
                (!info.hasLimit() || limit != null) &&
                (info.isOptional() || adReady) &&
                (adReady || !adFree || remainingHints > 0))
    }

    /**
     * The clock, the board and the post-game controls fade out together. startNewGame runs only
     * when the post-game controls finish fading, after initialState has already been replaced.
     */
    private fun switchToSudoku(newSudoku: Board) {
        initialState = newSudoku
        timeCounter.animate()
            .setStartDelay(0)
            .setDuration(baseDuration())
            .alpha(0f)
            .setListener(null)
        sudokuBoardView.animate()
            .setStartDelay(0)
            .setDuration(baseDuration())
            .alpha(0f)
            .setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    sudokuBoardView.setIsGameEndEnabled(false)
                }
            })
        fadePostGameControlsOut { startNewGame() }
    }

    private fun fadePostGameControlsOut(onComplete: (() -> Unit)?) {
        postGameControls.alpha = 1f
        postGameControls.visibility = View.VISIBLE
        postGameControls.animate()
            .setDuration(baseDuration())
            .alpha(0f)
            .withEndAction {
                postGameControls.visibility = View.GONE
                onComplete?.invoke()
            }
    }

    /**
     * The non-null assertion assumes the board view is bound, which holds after onViewCreated. The
     * method returns −1 when no saved game exists for the difficulty, and otherwise the id that
     * LeaderboardRepository.submit returns.
     */
    private fun submitScore(): Int {
        val sudoku = getCurrentSudoku()!!
        val diff = sudoku.difficulty
        val startTime = gameStartTime
        val game = SavedGameStore.load(context, diff)
        return if (game != null) {
            val entry = ScoreEntry(diff, startTime, timeCounter.time).apply {
                setAssist1(game.assist1())
                setAssist2(game.assist2())
                setAssist3(game.assist3())
                setAssist4(game.assist4())
            }
            LeaderboardRepository.submit(entry, context)
        } else {
            -1
        }
    }

    private fun saveDifficultyIndex(index: Int) {
        SelectorPreferences.setSelector(R.string.selector_difficulty, index, context)
    }

    /**
     * Reading remainingHints may also write the clamped count back. The hint button is enabled if
     * any one of the listed conditions holds. The hint count is shown only for optional ads that
     * are not skipped, and rewardedHintAvailable records that choice for showHintAd.
     */
    private fun showHelpDialog() {
        val info = AdSettings.configFor(args)
        val adTypeAvailable = isAdTypeAvailable(info.adType())
        val hintCount = remainingHints
        val skipAd = shouldSkipAd()

        val hintAllowed = skipAd ||
                AdSettings.isAdFree(args) ||
                !info.isOptional() ||
                adTypeAvailable ||
                hintCount > 0

        val displayedHintCount =
            if (skipAd || !info.isOptional()) null else hintCount

        rewardedHintAvailable = displayedHintCount != null

        val prompt = HelpPromptDialog(
            promptArgs,
            theme,
            hintAllowed,
            displayedHintCount,
            { onHintRequested() },
            { onMismatchesRequested() },
            { onValidateRequested() },
            { toggleAutoNotes() },
            { logCancel() }
        )
        displayPrompt(prompt)
    }

    /**
     * The check rises into place after a 250 ms delay, waits 800 ms, then continues upward by the
     * same distance while fading out. It is left VISIBLE at zero alpha.
     */
    private fun showValidationCheck() {
        val translation = context.resources.getDimension(R.dimen.validation_check_animation_translation)
        validationCheckContainer.visibility = View.VISIBLE
        validationCheckContainer.alpha = 0f
        validationCheckContainer.translationY = translation
        validationCheckContainer.animate()
            .setStartDelay(250)
            .translationY(0f)
            .alpha(1f)
            .setInterpolator(DecelerateInterpolator())
            .withEndAction {
                validationCheckContainer.animate()
                    .setStartDelay(800)
                    .translationY(-translation)
                    .alpha(0f)
                    .setInterpolator(AccelerateInterpolator())
                    .start()
            }
            .start()
    }

    /**
     * The confirmation appears only when the controller reports no mismatches.
     */
    private fun onMismatchesRequested() {
        logHelpPrompt("mismatches")
        if (!boardController.hasMismatches()) {
            showValidationCheck()
        }
    }

    /**
     * The confirmation appears only when validateAll returns true.
     */
    private fun onValidateRequested() {
        logHelpPrompt("validate")
        if (boardController.validateAll()) {
            showValidationCheck()
        }
    }

    private fun toggleAutoNotes() {
        logHelpPrompt("auto_notes")
        boardController.toggleNotes()
    }

    private fun logCancel() {
        logHelpPrompt("cancel")
    }

    protected open fun logNewGameStarted(difficulty: Difficulty, oldSudokuLost: Boolean) {
        val bundle = Bundle()
        bundle.putString(getString(R.string.analytic_param_difficulty), difficulty.toString())
        bundle.putBoolean(getString(R.string.analytic_param_old_sudoku_lost), oldSudokuLost)
        bundle.putBoolean(
            getString(R.string.analytic_param_from_main_menu),
            false
        ) // always false in-game
        logEvent(getString(R.string.analytic_log_new_game_started), bundle)
    }

    private fun logGameEnded(difficulty: Difficulty, durationMs: Long) {
        val bundle = Bundle()
        bundle.putString(getString(R.string.analytic_param_difficulty), difficulty.toString())
        bundle.putLong(getString(R.string.analytic_param_duration), durationMs)
        logEvent(getString(R.string.analytic_log_game_ended), bundle)
    }

    protected open fun logGameResumed(difficulty: Difficulty) {
        val bundle = Bundle()
        bundle.putString(getString(R.string.analytic_param_difficulty), difficulty.toString())
        logEvent(getString(R.string.analytic_log_game_resumed), bundle)
    }

    private fun logGamePaused(difficulty: Difficulty) {
        val bundle = Bundle()
        bundle.putString(getString(R.string.analytic_param_difficulty), difficulty.toString())
        logEvent(getString(R.string.analytic_log_game_paused), bundle)
    }

    private fun logAdSkipped() {
        val bundle = Bundle()
        logEvent(getString(R.string.analytic_log_ad_skipped), bundle)
    }

    private fun logAdShown(where: String) {
        val bundle = Bundle()
        bundle.putString(getString(R.string.analytic_param_when), where)
        logEvent(getString(R.string.analytic_log_ad_shown), bundle)
    }

    private fun logHelpPrompt(action: String) {
        val bundle = Bundle()
        bundle.putString("action", action)
        logEvent("help_prompt", bundle)
    }

    private fun logSomethingWrongPrompt(where: String) {
        val bundle = Bundle()
        bundle.putString("where", where)
        logEvent("something_went_wrong_prompt", bundle)
    }

    /**
     * Returns null before bindViews has run, so callers such as onExit and onGameFinished tolerate
     * a missing board.
     */
    private fun getCurrentSudoku(): Board? {
        return if (::sudokuBoardView.isInitialized) sudokuBoardView.state else null
    }

    private fun showErrorDialog(where: String) {
        val okay = context.getString(R.string.okay)
        showMessagePrompt(
            okay,
            icon = R.drawable.round_sentiment_dissatisfied_24,
            message = context.getString(R.string.something_went_wrong)
        )
        logSomethingWrongPrompt(where)
    }

    private fun showLeaderboardPrompt(assists: Assists, entryId: Int) {
        val lbArgs = LeaderboardArgs(assists, entryId, this)
        displayPrompt(LeaderboardPrompt(promptArgs, lbArgs, theme))
    }

    private fun showNewGameDialog(difficulty: Difficulty) {
        val message = getString(R.string.prompt_message_progress_lost)
        val positive = getString(R.string.button_new_game)
        val negative = getString(R.string.prompt_cancel)

        // The saved game is deleted only once a new board is ready. If none is ready, a toast is
        // shown and the saved progress is kept.
        val positiveListener = View.OnClickListener {
            val newSudoku = SudokuStats.readyBoard(difficulty, context)
            if (newSudoku != null) {
                SavedGameStore.delete(context, difficulty)
                logNewGameStarted(difficulty, true)
                switchToSudoku(newSudoku)
            } else {
                Toast.makeText(context, "Sudoku not ready yet.", Toast.LENGTH_SHORT).show()
            }
        }

        val data = ConfirmDialogData(
            positive, positiveListener,
            negative, message = message
        )
        displayPrompt(ConfirmDialogScreen(promptArgs, data, theme))
    }

    companion object {
        private val TAG = SudokuGameScreen::class.java.simpleName
        /**
         * The clock is drawn at the large size in the post-game layout and at the small size
         * during play; the small size also sets contentOffset.
         */
        private const val largeTextSizeSp = 22f
        private const val smallTextSizeSp = 14f
        private const val defaultAnimationDuration = 300
        private const val boardAnimationDuration = 300L
        private const val boardDecelerationFactor = 1.5f
    }
}
