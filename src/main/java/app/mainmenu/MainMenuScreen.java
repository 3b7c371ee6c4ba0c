/*
 * Runs the main menu. It starts on the splash layout and reaches the menu layout by applying a
 * ConstraintSet loaded from the main menu layout, either at once or through an animated
 * transition, sometimes after an interstitial. onViewCreated must run first: it caches the views,
 * wires their listeners and fills menuConstraints, which fadeIn, the ad close handler and the
 * resume-visibility code later edit and apply. fadeIn picks one text ad prompt by show count and
 * either places it with the layout or fades it in after a delay. The game buttons read the saved
 * game for the selected difficulty and then resume it, ask before replacing it, or take a new
 * puzzle, with an interstitial first when one is allowed.
 */
package app.mainmenu;

import android.app.Activity;
import android.os.Bundle;
import android.transition.ChangeBounds;
import android.transition.Fade;
import android.transition.Transition;
import android.transition.TransitionManager;
import android.transition.TransitionSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import ee.britebex.android.dustlandsudoku.R;
import ee.britebex.android.dustlandsudoku.view.logo.LogoView;
import ee.britebex.android.view.adview.TextAdView;
import ee.britebex.android.view.button.ThemeableButton;
import ee.britebex.android.view.swipeselector.SwipeSelectorView;

import app.ads.screen.AdScreenArgs;
import app.ads.timing.AdBreak;
import app.ads.timing.AdShownPrefs;
import app.ads.timing.AdType;
import app.ads.timing.TextAdPrompt;
import app.selector.SelectorPreferences;
import app.sudoku.candidate.Board;
import app.sudoku.engine.Difficulty;
import app.sudoku.engine.SudokuGenerator;
import app.util.AdTimingUtils;
import app.util.ContextKt;

import theme.Theme;
import theme.Themeable;

import app.activity.ActivityUtils;

import app.sync.DataSync;

import app.stats.SudokuStats;

import app.dialog.ConfirmDialogData;
import app.dialog.ConfirmDialogScreen;

import app.savedgame.SavedGame;
import app.savedgame.SavedGameStore;

import app.ads.screen.BaseAdScreen;

import shop.billing.BillingManager;

import app.config.AdSettings;

import kotlin.Unit;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class MainMenuScreen extends BaseAdScreen {
    public static final Companion Companion = new Companion(null);
    private static final String TAG = MainMenuScreen.class.getSimpleName();
    /**
     * Resource id returned by getLayoutResId. It is the splash layout; the menu layout is reached
     * only by applying menuConstraints.
     */
    private final int layoutId;

    private ConstraintLayout rootLayout;
    /**
     * Copy of the splash container's constraints, taken in onViewCreated before anything changes
     * them.
     */
    private ConstraintSet initialConstraints;
    /**
     * Target constraints loaded from the main menu layout. updateResumeVisibility, resetAdView and
     * the ad close handler edit this set, and their edits show only when applyMenuConstraints or
     * runLayoutTransition applies it.
     */
    private ConstraintSet menuConstraints;

    private LogoView logoView;
    private ThemeableButton resumeButton;
    private ThemeableButton mainStartGameButton;
    private SwipeSelectorView difficultySelector;
    private ThemeableButton settingsButton;
    private ThemeableButton shopButton;
    private ThemeableButton leaderboardButton;
    private ThemeableButton infoButton;
    private TextAdView adView;

    /**
     * Prompt last passed to showTextAd. It stays null until fadeIn finds an enabled prompt, and
     * resetAdView and scheduleAdFadeIn read it.
     */
    private TextAdPrompt currentAd;
    /**
     * Last known saved-game state for the selected difficulty. It decides whether the start button
     * asks for confirmation and whether the resume button animates or just switches visibility.
     */
    private boolean hasSavedGame;
    /**
     * Logo long presses over the screen's lifetime. It is never reset, so only the third press
     * starts the default game.
     */
    private int logoLongPressCount;
    /**
     * Logo taps counted only after the first long press, wrapping back to zero at ten.
     */
    private int logoTapCount;
    private boolean logoLongPressed;
    /**
     * Set once the menu layout has been applied or the intro transition has begun. It guards
     * animateIntro so the intro runs at most once.
     */
    private boolean introStarted;
    /**
     * Taken from the constructor and cleared by the first fadeIn, so only that call follows the
     * intro path.
     */
    private boolean pendingIntro;

    /**
     * Both constraint sets start empty here; onViewCreated fills them from the layouts.
     */
    public MainMenuScreen(boolean showIntroAnimation, AdScreenArgs args, Theme theme) {
        super(args, theme);
        this.layoutId = R.layout.splash_screen;
        this.initialConstraints = new ConstraintSet();
        this.menuConstraints = new ConstraintSet();
        this.pendingIntro = showIntroAnimation;
    }

    /**
     * Builds four new prompts on each call, in the order remove-ads, Minesweeper, Solitaire and
     * AMOLED themes; that order breaks ties in pickBestAd. The remove-ads and AMOLED prompts carry
     * a condition that holds only while the matching product is not owned, and both open the
     * purchase screen. Minesweeper and Solitaire pass null for that condition and start the intent
     * from ActivityUtils. Every prompt gets its count from AdSettings and the same
     * "sudoku_ad_data" name.
     */
    private final List createAdList() {
        String removeAdsId = getContext().getString(R.string.remove_ads_text_ad);

        String removeAdsText = getContext().getString(R.string.remove_ads_text_ad_text);

        int removeAdsCount = AdSettings.getRemoveAdsTextAdCount(getAdSettings());
        Activity context = getContext();
        Intrinsics.checkNotNullExpressionValue(removeAdsId, "getString(R.string.remove_ads_text_ad)");
        Intrinsics.checkNotNullExpressionValue(removeAdsText, "getString(R.string.remove_ads_text_ad_text)");
        
        TextAdPrompt removeAds = new TextAdPrompt(
            removeAdsId,
            removeAdsText,
            () -> {
                openPurchaseScreenFor(this);
                return Unit.INSTANCE;
            },
            () -> !getPreferences(this).isOwned("remove_ads"),
            removeAdsCount,
            context,
            "sudoku_ad_data"
        );

        String minesweeperId = getContext().getString(R.string.minesweeper_text_ad);
        Intrinsics.checkNotNullExpressionValue(minesweeperId, "this.context.getString(R\u2026ring.minesweeper_text_ad)");
        String minesweeperText = getContext().getString(R.string.minesweeper_text_ad_text);
        Intrinsics.checkNotNullExpressionValue(minesweeperText, "this.context.getString(R\u2026minesweeper_text_ad_text)");
        
        TextAdPrompt minesweeper = new TextAdPrompt(
            minesweeperId,
            minesweeperText,
            () -> {
                openMinesweeperFor(this);
                return Unit.INSTANCE;
            },
            null,
            AdSettings.getMinesweeperTextAdCount(getAdSettings()),
            getContext(),
            "sudoku_ad_data",
            8,
            null
        );

        String solitaireId = getContext().getString(R.string.solitaire_text_ad);
        Intrinsics.checkNotNullExpressionValue(solitaireId, "this.context.getString(R.string.solitaire_text_ad)");
        String solitaireText = getContext().getString(R.string.solitaire_text_ad_text);
        Intrinsics.checkNotNullExpressionValue(solitaireText, "this.context.getString(R\u2026g.solitaire_text_ad_text)");
        
        TextAdPrompt solitaire = new TextAdPrompt(
            solitaireId,
            solitaireText,
            () -> {
                openSolitaireFor(this);
                return Unit.INSTANCE;
            },
            null,
            AdSettings.getSolitaireTextAdCount(getAdSettings()),
            getContext(),
            "sudoku_ad_data",
            8,
            null
        );
        
        String amoledId = getContext().getString(R.string.amoled_themes_text_ad);
        String amoledText = getContext().getString(R.string.amoled_themes_text_ad_text);
        
        int amoledCount = AdSettings.getAmoledThemesTextAdCount(getAdSettings());
        Activity amoledContext = getContext();
        Intrinsics.checkNotNullExpressionValue(amoledId, "getString(R.string.amoled_themes_text_ad)");
        Intrinsics.checkNotNullExpressionValue(amoledText, "getString(R.string.amoled_themes_text_ad_text)");
        
        return CollectionsKt.listOf(new TextAdPrompt[]{removeAds, minesweeper, solitaire, new TextAdPrompt(
                amoledId,
                amoledText,
                () -> {
                    openPurchaseScreenFor(this);
                    return Unit.INSTANCE;
                },
                () -> !getPreferences(this).isOwned("amoled_themes"),
                amoledCount,
                amoledContext,
                "sudoku_ad_data"
        )});
    }

    /**
     * Keeps the prompts whose shouldShow returns true, in creation order. An empty result makes
     * pickBestAd return null.
     */
    private final List filterEnabledAds() {
        List enabledAds = new ArrayList();
        for (Object ad : this.createAdList()) {
            if (((TextAdPrompt) ad).shouldShow()) {
                enabledAds.add(ad);
            }
        }
        return enabledAds;
    }

    // Picks the enabled ad with the highest show count.
    private final TextAdPrompt pickBestAd() {
        // Only a strictly larger count replaces the candidate, so ties keep the earlier prompt.
        // Counts 2, 5, 5, 1 pick the second prompt. With no enabled prompts the result is null; a
        // single prompt is returned without its count being read.
        Iterator iterator = this.filterEnabledAds().iterator();
        TextAdPrompt candidate;
        if (!iterator.hasNext()) {
            candidate = null;
        } else {
            candidate = (TextAdPrompt) iterator.next();
            if (iterator.hasNext()) {
                int bestCount = candidate.getShownCount();

                do {
                    TextAdPrompt next = (TextAdPrompt) iterator.next();
                    int count = next.getShownCount();
                    if (bestCount < count) {
                        candidate = next;
                        bestCount = count;
                    }
                } while(iterator.hasNext());
            }
        }
        return candidate;
    }

    /**
     * Joins the solved counts for the five difficulties, very easy to very hard, each followed by
     * a space. Counts 3, 1, 0, 0, 2 give "3 1 0 0 2 ". Difficulty.NONE is not included.
     */
    private final String buildDifficultyStatsText() {
        String text = "";
        Iterator found = CollectionsKt.listOf(new Difficulty[]{Difficulty.VERY_EASY, Difficulty.EASY, Difficulty.MEDIUM, Difficulty.HARD, Difficulty.VERY_HARD}).iterator();

        while(found.hasNext()) {
            Difficulty diff = (Difficulty)found.next();
            int solvedCount = SudokuStats.getSolvedCount(diff, this.getContext());
            text = text + solvedCount + " ";
        }

        return text;
    }

    /**
     * Resets the ad to visible and opaque so the fade always starts from full opacity. It then
     * slides the ad 15 dp down while fading it out. The view becomes GONE only when the animation
     * ends, so it keeps its space during the fade.
     */
    private final void fadeOutAdView() {
        View adView = this.adView;
        if (adView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("adView");
            adView = null;
        }

        adView.setVisibility(View.VISIBLE);
        adView.setAlpha(1.0f);
        adView.animate().alpha(0.0f).translationY(ContextKt.dpToPx(15.0f, this.getContext())).setInterpolator(new DecelerateInterpolator()).withEndAction(() -> {
            hideAdViewNow(this);
        }).start();
    }

    /**
     * Runs as the end action of fadeOutAdView. GONE takes the ad out of the layout so the menu
     * views reflow.
     */
    private static final void hideAdViewNow(MainMenuScreen this$0) {
        View adView = this$0.adView;
        if (adView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("adView");
            adView = null;
        }

        adView.setVisibility(View.GONE);
    }

    /**
     * Logs the start with the board's own difficulty before navigating. showAd is passed through
     * as openGameScreen's pending-ad flag.
     */
    private final void startNewSudoku(Board sudoku, boolean oldSudokuLost, boolean showAd) {
        Difficulty difficulty = sudoku.getDifficulty();
        Intrinsics.checkNotNullExpressionValue(difficulty, "sudoku.difficulty");
        this.logNewGameStarted(difficulty, oldSudokuLost);
        this.openGameScreen(sudoku, showAd);
    }

    /**
     * When an interstitial is allowed, animateIntro is requested twice: after the configured
     * timeout, and through the callback handed to showInterstitial. Whichever comes first plays
     * the intro, and the introStarted guard turns the other into a no-op, so the menu still
     * appears if the interstitial never calls back. Without an interstitial, the intro starts
     * after 200 ms.
     */
    private final void showInterstitialThen(TextAdPrompt ad, final Animation.AnimationListener callback) {
        if (this.shouldShowInterstitial()) {
            ContextKt.runDelayed(AdSettings.getInterstitialTimeout(this.getAdSettings()), () -> {
                this.animateIntro(ad, callback);
                return Unit.INSTANCE;
            });
            this.showInterstitial(() -> {
                this.animateIntro(ad, callback);
                return Unit.INSTANCE;
            });
        } else {
            ContextKt.runDelayed(200L, () -> {
                this.animateIntro(ad, callback);
                return Unit.INSTANCE;
            });
        }

    }

    /**
     * Records the ad-shown event with the when parameter set to the before-game value.
     * openGameScreen's pending-ad action reaches it through logAdShownAfterInterstitial.
     */
    private final void logAdShown() {
        Bundle bundle = new Bundle();
        String whenKey = this.getString(R.string.analytic_param_when);
        String beforeGame = this.getString(R.string.analytic_before_game);
        String eventName = this.getString(R.string.analytic_log_ad_shown);
        bundle.putString(whenKey, beforeGame);
        this.logEvent(eventName, bundle);
    }

    /**
     * The oldSudokuExisted flag goes under the old-sudoku-lost key. startGameFlow passes whether a
     * saved game existed before it deleted it, and startDefaultGame always passes false. The
     * from-main-menu flag is always true here.
     */
    private final void logNewGameStarted(Difficulty difficulty, boolean oldSudokuExisted) {
        Bundle bundle = new Bundle();
        String difficultyKey = this.getString(R.string.analytic_param_difficulty);
        String oldSudokuKey = this.getString(R.string.analytic_param_old_sudoku_lost);
        String fromMainMenuKey = this.getString(R.string.analytic_param_from_main_menu);
        String eventName = this.getString(R.string.analytic_log_new_game_started);
        bundle.putString(difficultyKey, difficulty.toString());
        bundle.putBoolean(oldSudokuKey, oldSudokuExisted);
        bundle.putBoolean(fromMainMenuKey, true);
        this.logEvent(eventName, bundle);
    }

    private final void logGameResumed(Difficulty difficulty) {
        Bundle bundle = new Bundle();
        String difficultyKey = this.getString(R.string.analytic_param_difficulty);
        String eventName = this.getString(R.string.analytic_log_game_resumed);
        bundle.putString(difficultyKey, difficulty.toString());
        this.logEvent(eventName, bundle);
    }

    /**
     * Logged when takeSudoku has no puzzle ready for the selected difficulty.
     */
    private final void logSudokuNotReady(Difficulty difficulty) {
        Bundle bundle = new Bundle();
        String difficultyKey = this.getString(R.string.analytic_param_difficulty);
        String eventName = this.getString(R.string.analytic_log_sudoku_not_ready);
        bundle.putString(difficultyKey, difficulty.toString());
        this.logEvent(eventName, bundle);
    }

    /**
     * Sends the prompt id and its show count as they stand when the ad is tapped.
     */
    private final void logTextAdClicked(TextAdPrompt ad) {
        Bundle bundle = new Bundle();
        String idParam = this.getContext().getString(R.string.analytic_param_text_ad_id);
        Intrinsics.checkNotNullExpressionValue(idParam, "this.context.getString(R\u2026nalytic_param_text_ad_id)");
        String showCountParam = this.getContext().getString(R.string.analytic_param_text_ad_show_count);
        Intrinsics.checkNotNullExpressionValue(showCountParam, "this.context.getString(R\u2026param_text_ad_show_count)");
        bundle.putString(idParam, ad.getPromptId());
        bundle.putInt(showCountParam, ad.getShownCount());
        String eventName = this.getContext().getString(R.string.analytic_log_text_ad_clicked);
        Intrinsics.checkNotNullExpressionValue(eventName, "this.context.getString(R\u2026ytic_log_text_ad_clicked)");
        this.logEvent(eventName, bundle);
    }

    /**
     * Same fields as the click event, read when the close button is pressed.
     */
    private final void logTextAdClosed(TextAdPrompt ad) {
        Bundle bundle = new Bundle();
        String idParam = this.getContext().getString(R.string.analytic_param_text_ad_id);
        Intrinsics.checkNotNullExpressionValue(idParam, "this.context.getString(R\u2026nalytic_param_text_ad_id)");
        String showCountParam = this.getContext().getString(R.string.analytic_param_text_ad_show_count);
        Intrinsics.checkNotNullExpressionValue(showCountParam, "this.context.getString(R\u2026param_text_ad_show_count)");
        bundle.putString(idParam, ad.getPromptId());
        bundle.putInt(showCountParam, ad.getShownCount());
        String eventName = this.getContext().getString(R.string.analytic_log_text_ad_closed);
        Intrinsics.checkNotNullExpressionValue(eventName, "this.context.getString(R\u2026lytic_log_text_ad_closed)");
        this.logEvent(eventName, bundle);
    }

    private final void openMinesweeper() {
        this.startActivity(ActivityUtils.getMinesweeperIntent(this.getContext()));
    }

    private final void openPurchaseScreen() {
        this.navigateTo(new PurchaseScreen(this.getArgs(), this.getTheme()));
    }

    private final void openSolitaire() {
        this.startActivity(ActivityUtils.getSolitaireIntent(this.getContext()));
    }

    /**
     * With pendingAd set, the action handed to navigateToWithAction marks an ad as shown before
     * the game and logs the ad-shown event. Without it, navigation is plain; startNewGame and
     * resumeSavedGame clear that flag before getting here when no ad is due.
     */
    private final void openGameScreen(Board sudoku, boolean pendingAd) {
        SudokuGameScreen gameScreen = new SudokuGameScreen(this.getArgs(), sudoku, this.getTheme());
        if (pendingAd) {
            this.navigateToWithAction(gameScreen, () -> {
                AdShownPrefs.setShownBeforeGame(this.getActivity(this), true);
                this.logAdShownAfterInterstitial(this);
                return Unit.INSTANCE;
            });
        } else {
            this.navigateTo(gameScreen);
        }

    }

    /**
     * Listener bridges: each forwards a view event to the matching instance method. The long-click
     * bridges return that method's result, which tells Android whether the press was consumed.
     */
    private static final void onLogoClick(MainMenuScreen this$0, View it) {
        this$0.onLogoTapped();
    }

    private static final boolean onLogoLongClick(MainMenuScreen this$0, View it) {
        return this$0.onLogoLongPressed();
    }

    private static final void onResumeClick(MainMenuScreen this$0, View it) {
        this$0.resumeSavedGame();
    }

    private static final void onStartClick(MainMenuScreen this$0, View it) {
        this$0.onStartGameClick();
    }

    private static final void onSettingsClick(MainMenuScreen this$0, View it) {
        this$0.openSettingsScreen();
    }

    private static final void onShopClick(MainMenuScreen this$0, View it) {
        this$0.openShop();
    }

    private static final void onLeaderboardClick(MainMenuScreen this$0, View it) {
        this$0.navigateTo(new LeaderboardScreen(this$0.getArgs(), this$0.getTheme()));
    }

    private static final void onInfoClick(MainMenuScreen this$0, View it) {
        this$0.onInfoAction();
    }

    private static final boolean onInfoLongClick(MainMenuScreen this$0, View it) {
        return this$0.consumesInfoLongClick();
    }

    /**
     * The new position is stored first. refreshResumeButton then reloads the saved game for the
     * selected difficulty on the UI thread, because the saved game is looked up per difficulty.
     */
    private final void onDifficultySelected(int position) {
        SelectorPreferences.setSelector(R.string.selector_difficulty, position, this.getContext());
        this.runOnUiThread(() -> {
            this.refreshResumeButtonLater(this);
        });
    }

    private static final void refreshResumeButtonLater(MainMenuScreen this$0) {
        this$0.refreshResumeButton();
    }

    private final void onInfoAction() {
        this.getArgs().getPromptListener().onAboutClicked();
    }

    /**
     * Returning false leaves the info long press unconsumed, so Android treats it as unhandled.
     */
    private final boolean consumesInfoLongClick() {
        return false;
    }

    // Hidden stats toast: after a logo long press, every tenth logo tap shows it.
    private final void onLogoTapped() {
        // Taps before the first long press are ignored and not counted. Taps one to nine only
        // count; the tenth resets the count to zero and shows the toast, so taps 20 and 30 show it
        // again.
        if (this.logoLongPressed) {
            int taps = this.logoTapCount + 1;
            this.logoTapCount = taps;
            if (taps == 10) {
                this.logoTapCount = 0;
                this.showDifficultyToast();
            }
        }

    }

    /**
     * Static bridges like this one let the lambdas and listeners in this class reach private
     * methods by passing the screen explicitly.
     */
    public static final void animateIntroFor(MainMenuScreen screen, TextAdPrompt ad, Animation.AnimationListener listener) {
        screen.animateIntro(ad, listener);
    }

    /**
     * Marks the logo as long-pressed, which turns on tap counting. On exactly the third long press
     * it starts a Difficulty.NONE game; later presses never repeat this because the count is not
     * reset. Returns true so the long press is consumed.
     */
    private final boolean onLogoLongPressed() {
        this.logoLongPressed = true;
        int presses = this.logoLongPressCount + 1;
        this.logoLongPressCount = presses;
        if (presses == 3) {
            this.startDefaultGame();
        }

        return true;
    }

    /**
     * Returns the billing manager; the remove-ads and AMOLED conditions use it to check product
     * ownership.
     */
    public static final BillingManager getPreferences(MainMenuScreen screen) {
        return screen.getBillingManager();
    }

    /**
     * Clears the shown-before-game flag, since resuming never shows an interstitial. If no game is
     * saved for the selected difficulty, nothing happens. The event logs the saved board's own
     * difficulty.
     */
    private final void resumeSavedGame() {
        AdShownPrefs.setShownBeforeGame(this.getContext(), false);
        Activity activity = this.getContext();
        Difficulty difficulty = ActivityUtils.getSelectedDifficulty(this.getContext());
        SavedGame savedGame = SavedGameStore.load(activity, difficulty);
        if (savedGame != null) {
            Board board = savedGame.getSudoku();
            Difficulty boardDifficulty = board.getDifficulty();
            Intrinsics.checkNotNullExpressionValue(boardDifficulty, "sudoku.difficulty");
            this.logGameResumed(boardDifficulty);
            this.openGameScreen(board, false);
        }

    }

    /**
     * Returns the screen's context; openGameScreen's action uses it to write the ad-shown flag.
     */
    public static final Activity getActivity(MainMenuScreen screen) {
        return screen.getContext();
    }

    private final void openSettingsScreen() {
        this.navigateTo(new SettingsScreen(this.getArgs(), this.getTheme()));
    }

    public static final void fadeOutAdOnClose(MainMenuScreen screen) {
        screen.fadeOutAdView();
    }

    private final void openShop() {
        this.openPurchaseScreen();
    }

    public static final void logAdShownAfterInterstitial(MainMenuScreen screen) {
        screen.logAdShown();
    }

    /**
     * hasSavedGame is the cached state from the last update, not a fresh load. With a saved game,
     * a confirm dialog warns that progress will be lost, and its new-game button runs
     * startNewGame.
     */
    private final void onStartGameClick() {
        if (this.hasSavedGame) {
            ConfirmDialogData confirmData = new ConfirmDialogData(this.getString(R.string.button_new_game), (View it) -> {
                this.onNewGameConfirmed(this, it);
            }, this.getString(R.string.prompt_cancel), null, null, this.getString(R.string.prompt_message_progress_lost));
            this.displayPrompt(new ConfirmDialogScreen(this.getPromptArgs(), confirmData, this.getTheme()));
        } else {
            this.startNewGame();
        }

    }

    public static final void logTextAdClickedFor(MainMenuScreen screen, TextAdPrompt ad) {
        screen.logTextAdClicked(ad);
    }

    private static final void onNewGameConfirmed(MainMenuScreen this$0, View it) {
        this$0.startNewGame();
    }

    public static final void logTextAdClosedFor(MainMenuScreen screen, TextAdPrompt ad) {
        screen.logTextAdClosed(ad);
    }

    /**
     * An interstitial is due only when the new-game ad break allows it, one is loaded and the user
     * is not premium. When none is due, the shown-before-game flag is cleared here; when one is
     * due, openGameScreen's action sets it later.
     */
    private final void startNewGame() {
        AdBreak startGameBreak = AdSettings.getNewGameAdBreak(this.getAdSettings());
        boolean showAd = AdShownPrefs.canShowAd(this.getContext(), AdType.INTERSTITIAL, startGameBreak) && this.isInterstitialReady() && !this.getBillingManager().isPremium();
        if (!showAd) {
            AdShownPrefs.setShownBeforeGame(this.getContext(), false);
        }

        this.startGameFlow(showAd);
    }

    public static final void openMinesweeperFor(MainMenuScreen screen) {
        screen.openMinesweeper();
    }

    /**
     * Reads the stored index, wires the change listener, sets the labels from the string array and
     * then restores the index. Selection changes reach onDifficultySelected through
     * selectDifficultyFor.
     */
    private final void setupDifficultySelector() {
        int savedIndex = SelectorPreferences.getSelector(R.string.selector_difficulty, this.getContext());
        SwipeSelectorView selector = this.difficultySelector;
        if (selector == null) {
            Intrinsics.throwUninitializedPropertyAccessException("difficultySelector");
            selector = null;
        }

        selector.setOnSelectionChanged(position -> {
            selectDifficultyFor(this, ((Number) position).intValue());
            return Unit.INSTANCE;
        });
        String[] labels = this.getResources().getStringArray(R.array.difficulty_selector_labels);
        Intrinsics.checkNotNullExpressionValue(labels, "resources.getStringArray…fficulty_selector_labels)");
        selector = this.difficultySelector;
        if (selector == null) {
            Intrinsics.throwUninitializedPropertyAccessException("difficultySelector");
            selector = null;
        }

        selector.setLabels(ArraysKt.toList(labels));
        selector = this.difficultySelector;
        if (selector == null) {
            Intrinsics.throwUninitializedPropertyAccessException("difficultySelector");
            selector = null;
        }

        selector.setSelection(savedIndex);
    }

    public static final void openPurchaseScreenFor(MainMenuScreen screen) {
        screen.openPurchaseScreen();
    }

    /**
     * currentAd is set here and later read by resetAdView and scheduleAdFadeIn, so this must run
     * before either.
     */
    private final void showTextAd(TextAdPrompt ad) {
        this.currentAd = ad;
        TextAdView view = this.adView;
        if (view == null) {
            Intrinsics.throwUninitializedPropertyAccessException("adView");
            view = null;
        }

        // Only the text is set here; resetAdView or scheduleAdFadeIn decides how the ad becomes
        // visible.
        view.setText(ad.getPromptName());

        view = this.adView;
        if (view == null) {
            Intrinsics.throwUninitializedPropertyAccessException("adView");
            view = null;
        }
    
        // Closing logs the prompt, marks it as interacted with, hides it in menuConstraints and
        // fades it out.
        view.setOnCloseClicked(() -> {
            logTextAdClosedFor(this, ad);
            ad.setInteracted(true);
            // The menu's set takes the closed ad as gone, so it stays closed when the menu shows again.
            this.menuConstraints.setVisibility(R.id.ad_view, View.GONE);
            fadeOutAdOnClose(this);
            return Unit.INSTANCE;
        });
    
        view = this.adView;
        if (view == null) {
            Intrinsics.throwUninitializedPropertyAccessException("adView");
            view = null;
        }
        
        // A tap runs the prompt's action first and fades the ad out 500 ms later. Unlike closing,
        // a tap does not mark the ad GONE in menuConstraints.
        view.setOnAdClicked(() -> {
            logTextAdClickedFor(this, ad);
            ad.setInteracted(true);
            ad.getOnTapAction().invoke();
            ContextKt.runDelayed(500L, () -> {
                fadeOutAdOnClose(this);
                return Unit.INSTANCE;
            });
            return Unit.INSTANCE;
        });
    }

    public static final void openSolitaireFor(MainMenuScreen screen) {
        screen.openSolitaire();
    }

    public static final void fadeInAdFor(MainMenuScreen screen) {
        screen.fadeInAdView();
    }

    // Interstitials are only offered within five minutes of the stored time.
    private final boolean shouldShowInterstitial() {
        // 300000 ms is five minutes after the stored session start. Past that, or for a premium
        // user, the result is false; otherwise the new-game ad break decides through AdShownPrefs.
        long lastTime = AdTimingUtils.getSessionStartTime(this.getContext());
        if (System.currentTimeMillis() > lastTime + 300000L) {
            return false;
        } else if (this.getBillingManager().isPremium()) {
            return false;
        } else {
            AdBreak selectedAdBreak = AdSettings.getNewGameAdBreak(this.getAdSettings());
            return AdShownPrefs.canShowAd(this.getContext(), AdType.INTERSTITIAL, selectedAdBreak);
        }
    }

    public static final void selectDifficultyFor(MainMenuScreen screen, int position) {
        screen.onDifficultySelected(position);
    }

    /**
     * Applies menuConstraints without a transition and sets introStarted, so any later
     * animateIntro call does nothing.
     */
    private final void applyMenuConstraints() {
        this.introStarted = true;
        ConstraintSet constraints = this.menuConstraints;
        ConstraintLayout root = this.rootLayout;
        if (root == null) {
            Intrinsics.throwUninitializedPropertyAccessException("rootLayout");
            root = null;
        }

        constraints.applyTo(root);
    }

    /**
     * For a prompt shown before, the ad is written into the menu constraint set as visible, opaque
     * and in place, so it appears with the layout instead of fading in. Each call records one more
     * show.
     */
    private final void resetAdView() {
        TextAdPrompt ad = this.currentAd;
        if (ad != null) {
            // The count rises before the layout is applied, so the prompt counts as shown even
            // though no fade-in runs for it.
            ad.incrementShownCount();
            this.menuConstraints.setVisibility(R.id.ad_view, View.VISIBLE);
            this.menuConstraints.setAlpha(R.id.ad_view, 1.0F);
            this.menuConstraints.setTranslationY(R.id.ad_view, 0.0F);
        }

    }

    /**
     * Registers the nine menu views for theming. It runs at the end of onViewCreated, after every
     * view has been found.
     */
    private final void collectMenuViews() {
        Themeable[] themeables = new Themeable[]{
            this.logoView,
            this.resumeButton,
            this.mainStartGameButton,
            this.difficultySelector,
            this.settingsButton,
            this.shopButton,
            this.leaderboardButton,
            this.infoButton,
            this.adView
        };

        this.registerThemeables(themeables);
    }

    /**
     * Starts the ad transparent and 15 dp lower, then animates it up into place at full opacity;
     * this mirrors fadeOutAdView.
     */
    private final void fadeInAdView() {
        View adView = this.adView;
        if (adView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("adView");
            adView = null;
        }

        adView.setVisibility(View.VISIBLE);

        adView.setAlpha(0.0f);
        adView.setTranslationY(ContextKt.dpToPx(15.0f, this.getContext()));

        adView.animate().alpha(1.0f).translationY(0.0f).setInterpolator(new DecelerateInterpolator()).start();
    }

    /**
     * Bounds move over 400 ms, while the fade starts 200 ms later and also runs 400 ms, so the set
     * ends about 600 ms in. onEnd is called from onTransitionEnd only; cancel, pause and resume do
     * not call it.
     */
    private final void runLayoutTransition(Function0 onEnd) {
        TransitionSet transitionSet = new TransitionSet();
        transitionSet.addListener(new Transition.TransitionListener() {
            @Override
            public void onTransitionStart(Transition transition) {
            }

            @Override
            public void onTransitionEnd(Transition transition) {
                onEnd.invoke();
            }

            @Override
            public void onTransitionCancel(Transition transition) {
            }

            @Override
            public void onTransitionPause(Transition transition) {
            }

            @Override
            public void onTransitionResume(Transition transition) {
            }
        });
        
        Transition changeBounds = new ChangeBounds();
        changeBounds.setDuration(400L);
        changeBounds.setInterpolator(new AccelerateDecelerateInterpolator());
        transitionSet.addTransition(changeBounds);
        
        Transition fade = new Fade();
        fade.setDuration(400L);
        fade.setStartDelay(200L);
        transitionSet.addTransition(fade);
        
        ConstraintLayout root = this.rootLayout;
        if (root == null) {
            Intrinsics.throwUninitializedPropertyAccessException("rootLayout");
            root = null;
        }

        // The delayed transition must begin before applyTo so Android animates the constraint
        // change instead of jumping to the menu layout.
        TransitionManager.beginDelayedTransition(root, transitionSet);
        ConstraintSet constraints = this.menuConstraints;
        root = this.rootLayout;
        if (root == null) {
            Intrinsics.throwUninitializedPropertyAccessException("rootLayout");
            root = null;
        }

        constraints.applyTo(root);
    }

    /**
     * Does nothing without a current prompt. The show count rises inside the delayed task, so a
     * prompt counts as shown only when it actually fades in. The plain path passes 300 ms and the
     * intro path 450 ms.
     */
    private final void scheduleAdFadeIn(long delayMillis) {
        TextAdPrompt ad = this.currentAd;
        if (ad != null) {
            ContextKt.runDelayed(delayMillis, () -> {
                ad.incrementShownCount();
                fadeInAdFor(this);
                return Unit.INSTANCE;
            });
        }

    }

    /**
     * Clears any running animation, then starts the button transparent and one third of its height
     * above its place, and slides it down as it fades in. A height of 120 px gives a start of -40
     * px.
     */
    private final void showResumeButton() {
        View resumeButton = this.resumeButton;
        if (resumeButton == null) {
            Intrinsics.throwUninitializedPropertyAccessException("resumeButton");
            resumeButton = null;
        }

        resumeButton.clearAnimation();

        float startY = -((float) resumeButton.getHeight() / 3.0F);
        resumeButton.setTranslationY(startY);
        resumeButton.setAlpha(0.0F);
        resumeButton.setVisibility(View.VISIBLE);
        resumeButton.animate().setInterpolator(new DecelerateInterpolator()).alpha(1.0F).translationY(0.0F).start();
    }

    /**
     * Generates a Difficulty.NONE puzzle directly instead of taking one from SudokuStats. It logs
     * no lost game, shows no ad and leaves the shown-before-game flag untouched.
     */
    private final void startDefaultGame() {
        Board sudoku = SudokuGenerator.generatePuzzle(Difficulty.NONE);
        Intrinsics.checkNotNullExpressionValue(sudoku, "sudoku");
        this.startNewSudoku(sudoku, false, false);
    }

    /**
     * Resets position and opacity, fades the button linearly to transparent, and then
     * hideResumeButtonNow makes it INVISIBLE so the layout keeps its slot.
     */
    private final void hideResumeButton() {
        View resumeButton = this.resumeButton;
        if (resumeButton == null) {
            Intrinsics.throwUninitializedPropertyAccessException("resumeButton");
            resumeButton = null;
        }

        resumeButton.clearAnimation();
        resumeButton.setTranslationY(0.0F);
        resumeButton.setAlpha(1.0F);
        resumeButton.animate().setInterpolator(new LinearInterpolator()).alpha(0.0F).withEndAction(() -> {
            hideResumeButtonNow(this);
        }).start();
    }

    /**
     * The existing save is checked before it is deleted, so the analytic flag reflects it, and
     * data is synced before a puzzle is taken. The save is deleted before takeSudoku runs, so when
     * no puzzle is ready the old game is already gone and only a toast and a not-ready event
     * follow.
     */
    private final void startGameFlow(boolean showAd) {
        Activity context = this.getContext();
        Difficulty difficulty = ActivityUtils.getSelectedDifficulty(this.getContext());
        boolean oldSudokuExisted = SavedGameStore.load(context, difficulty) != null;
        SavedGameStore.delete(this.getContext(), difficulty);
        DataSync.sync(this.getContext());
        Board sudoku = SudokuStats.takeSudoku(difficulty, this.getContext());
        if (sudoku != null) {
            this.startNewSudoku(sudoku, oldSudokuExisted, showAd);
        } else {
            this.logSudokuNotReady(difficulty);
            Toast.makeText(this.getContext(), "Sudoku not ready yet.", Toast.LENGTH_SHORT).show();
        }

    }

    private static final void hideResumeButtonNow(MainMenuScreen this$0) {
        View button = this$0.resumeButton;
        if (button == null) {
            Intrinsics.throwUninitializedPropertyAccessException("resumeButton");
            button = null;
        }

        button.setVisibility(View.INVISIBLE);
    }

    /**
     * Builds the text on the calling thread and shows the toast on the UI thread.
     */
    private final void showDifficultyToast() {
        String text = this.buildDifficultyStatsText();
        this.runOnUiThread(() -> {
            showToast(this, text);
        });
    }

    /**
     * hasSavedGame holds the previous state, so the show and hide animations play only when the
     * state changes. Otherwise visibility is set directly.
     */
    private final void refreshResumeButton() {
        Activity context = this.getContext();
        Difficulty difficulty = ActivityUtils.getSelectedDifficulty(this.getContext());
        SavedGame savedGame = SavedGameStore.load(context, difficulty);
        if (savedGame == null) {
            // Switching from a difficulty with a save to one without plays hideResumeButton.
            // Switching between two difficulties that both have saves just keeps the button
            // VISIBLE.
            if (this.hasSavedGame) {
                this.hasSavedGame = false;
                this.hideResumeButton();
            } else {
                View button = this.resumeButton;
                if (button == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("resumeButton");
                    button = null;
                }

                button.setVisibility(View.INVISIBLE);
            }
        } else if (!this.hasSavedGame) {
            this.hasSavedGame = true;
            this.showResumeButton();
        } else {
            View button = this.resumeButton;
            if (button == null) {
                Intrinsics.throwUninitializedPropertyAccessException("resumeButton");
                button = null;
            }

            button.setVisibility(View.VISIBLE);
        }
    }

    private static final void showToast(MainMenuScreen this$0, String message) {
        Toast.makeText(this$0.getContext(), message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Writes only into menuConstraints, so the button changes when that set is applied. INVISIBLE
     * keeps the button's slot. hasSavedGame is kept in step with the saved game for the selected
     * difficulty.
     */
    private final void updateResumeVisibility() {
        Activity context = this.getContext();
        Difficulty difficulty = ActivityUtils.getSelectedDifficulty(this.getContext());
        SavedGame saved = SavedGameStore.load(context, difficulty);
        if (saved == null) {
            this.hasSavedGame = false;
            // Alpha is written along with visibility, so a hidden button is also transparent
            // whenever the set is applied.
            this.menuConstraints.setVisibility(R.id.main_resume_game_button, View.INVISIBLE);
            this.menuConstraints.setAlpha(R.id.main_resume_game_button, 0.0F);
        } else {
            this.hasSavedGame = true;
            this.menuConstraints.setVisibility(R.id.main_resume_game_button, View.VISIBLE);
            this.menuConstraints.setAlpha(R.id.main_resume_game_button, 1.0F);
        }

    }

    /**
     * The introStarted check makes repeat calls no-ops, including the second call from the timeout
     * or the interstitial callback. An unseen prompt is scheduled to fade in 450 ms from now. The
     * caller's onAnimationEnd is reported with a null animation, and only when the layout
     * transition ends.
     */
    private final void animateIntro(TextAdPrompt ad, final Animation.AnimationListener callback) {
        if (!this.introStarted) {
            this.introStarted = true;
            if (ad != null && !ad.hasBeenShown()) {
                this.scheduleAdFadeIn(450L);
            }

            this.runLayoutTransition(() -> {
                if (callback != null) {
                    callback.onAnimationEnd(null);
                }
                return Unit.INSTANCE;
            });
        }
    }

    /**
     * initialConstraints is cloned from the container before anything changes it, and
     * menuConstraints is loaded from the main menu layout resource without inflating that layout.
     * updateResumeVisibility writes the resume button state into menuConstraints before the first
     * fadeIn applies it.
     */
    @Override
    protected void onViewCreated() {
        this.rootLayout = (ConstraintLayout)this.findViewById(R.id.main_menu_container);
        ConstraintSet initial = this.initialConstraints;
        ConstraintLayout root = this.rootLayout;
        if (root == null) {
            Intrinsics.throwUninitializedPropertyAccessException("rootLayout");
            root = null;
        }

        initial.clone(root);
        
        this.menuConstraints.load(this.getContext(), R.layout.main_menu);
        
        this.logoView = (LogoView)this.findViewById(R.id.logo_view);
        this.resumeButton = (ThemeableButton)this.findViewById(R.id.main_resume_game_button);
        this.mainStartGameButton = (ThemeableButton)this.findViewById(R.id.main_start_game_button);
        this.difficultySelector = (SwipeSelectorView)this.findViewById(R.id.difficulty_selector);
        this.settingsButton = (ThemeableButton)this.findViewById(R.id.settings_button);
        this.shopButton = (ThemeableButton)this.findViewById(R.id.shop_button);
        this.leaderboardButton = (ThemeableButton)this.findViewById(R.id.leaderboard_button);
        this.infoButton = (ThemeableButton)this.findViewById(R.id.info_button);
        this.adView = (TextAdView)this.findViewById(R.id.ad_view);
    
        View view = this.logoView;
        if (view == null) {
            Intrinsics.throwUninitializedPropertyAccessException("logoView");
            view = null;
        }

        view.setOnClickListener((View clicked) -> {
            onLogoClick(this, clicked);
        });

        view = this.logoView;
        if (view == null) {
            Intrinsics.throwUninitializedPropertyAccessException("logoView");
            view = null;
        }

        view.setOnLongClickListener((View clicked) -> {
            return onLogoLongClick(this, clicked);
        });
        view = this.resumeButton;
        if (view == null) {
            Intrinsics.throwUninitializedPropertyAccessException("resumeButton");
            view = null;
        }

        view.setOnClickListener((View clicked) -> {
            onResumeClick(this, clicked);
        });

        this.updateResumeVisibility();

        view = this.mainStartGameButton;
        if (view == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mainStartGameButton");
            view = null;
        }

        view.setOnClickListener((View clicked) -> {
            onStartClick(this, clicked);
        });

        this.setupDifficultySelector();
        view = this.settingsButton;
        if (view == null) {
            Intrinsics.throwUninitializedPropertyAccessException("settingsButton");
            view = null;
        }

        view.setOnClickListener((View clicked) -> {
            onSettingsClick(this, clicked);
        });

        view = this.shopButton;
        if (view == null) {
            Intrinsics.throwUninitializedPropertyAccessException("shopButton");
            view = null;
        }

        view.setOnClickListener((View clicked) -> {
            onShopClick(this, clicked);
        });

        view = this.leaderboardButton;
        if (view == null) {
            Intrinsics.throwUninitializedPropertyAccessException("leaderboardButton");
            view = null;
        }

        view.setOnClickListener((View clicked) -> {
            onLeaderboardClick(this, clicked);
        });

        view = this.infoButton;
        if (view == null) {
            Intrinsics.throwUninitializedPropertyAccessException("infoButton");
            view = null;
        }

        view.setOnClickListener((View clicked) -> {
            onInfoClick(this, clicked);
        });

        view = this.infoButton;
        if (view == null) {
            Intrinsics.throwUninitializedPropertyAccessException("infoButton");
            view = null;
        }

        view.setOnLongClickListener((View clicked) -> {
            return onInfoLongClick(this, clicked);
        });
        this.collectMenuViews();
    }

    @Override
    public int getLayoutResId() {
        return this.layoutId;
    }

    /**
     * Each call refreshes the resume state and picks a prompt. A prompt shown before is written
     * into menuConstraints so it appears with the layout, while an unseen one fades in after a
     * delay. The first call with the intro pending leaves end reporting to the intro transition;
     * every other call applies the menu at once and passes the callback straight to the base fade.
     */
    @Override
    public void fadeIn(Animation.AnimationListener callback, int duration) {
        this.updateResumeVisibility();

        final TextAdPrompt ad = this.pickBestAd();
        if (ad != null) {
            this.showTextAd(ad);
            if (ad.hasBeenShown()) {
                this.resetAdView();
            }
        }

        if (this.pendingIntro) {
            this.pendingIntro = false;
            // The end of the fade is reported once the intro layout transition finishes.
            super.fadeIn(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    if (callback != null) {
                        callback.onAnimationStart(animation);
                    }
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                    if (callback != null) {
                        callback.onAnimationRepeat(animation);
                    }
                }
            }, duration);
            // ad may be null here; animateIntro then skips the ad fade-in and only runs the layout
            // transition.
            this.showInterstitialThen(ad, callback);
        } else {
            // Same rule as the intro path, with a 300 ms delay, scheduled before the menu layout
            // is applied at once.
            if (ad != null && !ad.hasBeenShown()) {
                this.scheduleAdFadeIn(300L);
            }
            this.applyMenuConstraints();
            super.fadeIn(callback, duration);
        }
    }

    /**
     * Has no members; the static Companion field holds an instance.
     */
    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
