/*
 * Checks the Help prompt's actions in a running game, and what follows a win: the saved time, its
 * rank in the list, and whether an interstitial or the hint-ad prompt appears. startGame and
 * winBetweenTwoTimes set the shared field d that the helpers and assertions read. Billing
 * purchases are set through a static test call, so they are cleared after every test to keep one
 * test's owned products out of the next.
 */
package app.mainmenu;

import static org.junit.Assert.*;

import android.view.View;
import android.view.ViewGroup;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;

import java.util.Collections;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

import app.ads.timing.AdShownPrefs;
import app.data.DataSync;
import app.leaderboard.LeaderboardRepository;
import app.leaderboard.ScoreEntry;
import app.savedgame.SavedGame;
import app.savedgame.SavedGameStore;
import app.sudoku.candidate.Cell;
import app.sudoku.candidate.PenCell;
import app.sudoku.candidate.PencilCell;
import app.sudoku.engine.Difficulty;
import ee.britebex.android.dustlandsudoku.AppTestRunner;
import ee.britebex.android.dustlandsudoku.R;
import ee.britebex.android.view.text.TextView;

/** Issue 6: the game's Help prompt, and what follows a win: the time, its rank, the ads. */
@RunWith(AppTestRunner.class)
public class HelpTest {
    private GameDriver d;

    @After
    public void noPurchases() {
        // Clearing the test purchases keeps a remove_ads purchase from
        // noInterstitialWithRemoveAdsOwned from suppressing ads in later tests.
        BillingClient.setTestPurchases(Collections.emptyList());
    }

    private void startGame() throws Exception {
        d = new GameDriver();
        d.waitForPool();
        d.click(R.id.main_start_game_button);
    }

    /**
     * Each call opens the Help prompt again before pressing the chosen button, because pressing an
     * action leaves the prompt.
     */
    private void help(int button) {
        d.click(R.id.button_help);
        d.click(button);
    }

    private int rightDigits() {
        int right = 0;
        // Only PenCells that hold a correct digit count; givens are not PenCells, so a fresh game
        // starts at 0 and each hint adds one.
        for (Cell cell : d.board().getState()) if (cell instanceof PenCell && !cell.isEmpty() && ((PenCell) cell).isCorrect()) right++;
        return right;
    }

    @Test
    public void hintsAreEarnedByARewardedAdThenTakenFromTheCount() throws Exception {
        startGame();
        d.click(R.id.button_help);
        // On the first request the hint is offered through an ad, because no hints are left in the
        // count yet.
        assertTrue(d.prompts(), d.prompts().contains("[Hint (ad)]"));
        d.click(R.id.hint_button);
        assertEquals(1, rightDigits());
        assertEquals(2, DataSync.INSTANCE.remainingHints(d.activity)); // the ad's 3, one used
        // With hints now in the count, the second hint is taken from it without an ad, leaving 1.
        help(R.id.hint_button);
        assertEquals(2, rightDigits());
        assertEquals(1, DataSync.INSTANCE.remainingHints(d.activity));
    }

    @Test
    public void mismatchesFindARepeatedDigitAndPassARightBoard() throws Exception {
        startGame();
        // given starts at the first cell of a's row, for example a = 12 gives given = 9; the loop
        // then skips PenCells so it stops on a given cell of that row.
        int a = d.empty(0), given = a / 9 * 9;
        while (d.cell(given) instanceof PenCell) given++;
        d.tapCell(a);
        d.tapDigit(d.cell(given).getValue()); // repeats a digit of its row
        help(R.id.mismatches_button);
        // With a repeated digit in the row the check fails, so the success container stays GONE.
        assertEquals(View.GONE, d.view(R.id.validation_check_container).getVisibility());
        d.tapDigit(d.cell(given).getValue()); // clears it
        help(R.id.mismatches_button);
        assertEquals(View.VISIBLE, d.view(R.id.validation_check_container).getVisibility());
    }

    @Test
    public void validateFlagsTheSavedGameAndAutoNotesToggle() throws Exception {
        startGame();
        help(R.id.validate_button);
        // Validating sets assist4 on the saved game of VERY_EASY, the difficulty the menu's Start
        // opens.
        assertTrue(SavedGameStore.load(d.activity, Difficulty.VERY_EASY).assist4());
        int a = d.empty(0);
        help(R.id.auto_notes_button);
        // Auto notes fill candidates that include each empty cell's solution digit; pressing it
        // again removes the notes, so a is no longer a PencilCell.
        assertTrue(((PencilCell) d.cell(a)).hasCandidate(d.solution(a)));
        help(R.id.auto_notes_button);
        assertFalse(d.cell(a) instanceof PencilCell);
    }

    /** Wins a one-gap game with a faster and a slower time saved before; answers the rows shown. */
    private ViewGroup winBetweenTwoTimes() {
        d = new GameDriver();
        // Setting every ad's last-shown time to 0 makes the ads due, so an interstitial can follow
        // the win.
        AdShownPrefs.markAllShownAt(d.activity, 0); // ads last shown long ago (a first launch holds them back)
        d.startOneGapGame();
        // The two entries copy the game's assist flags, so they count as the same kind of run and
        // are ranked in the same list as the win.
        SavedGame game = SavedGameStore.load(d.activity, Difficulty.NONE);
        // Durations are in milliseconds: 1 ms is faster and 36,000,000 ms (ten hours) is slower
        // than any real win, so the new time ranks second.
        for (long duration : new long[]{1, 36_000_000}) {
            ScoreEntry entry = new ScoreEntry(Difficulty.NONE, 1L, duration);
            entry.setAssist1(game.assist1());
            entry.setAssist2(game.assist2());
            entry.setAssist3(game.assist3());
            LeaderboardRepository.INSTANCE.submit(entry, d.activity);
        }
        d.win();
        return (ViewGroup) d.view(R.id.leaderboard_list);
    }

    @Test
    public void aWinSavesTheTimeShowsItsRankAndAnInterstitialFollows() {
        ViewGroup list = winBetweenTwoTimes();
        // A win deletes the saved game for that difficulty.
        assertNull(SavedGameStore.load(d.activity, Difficulty.NONE));
        assertEquals(3, list.getChildCount()); // rows read back from the times table
        TextView second = (TextView) ((ViewGroup) list.getChildAt(1)).getChildAt(0);
        assertTrue(second.getText().toString().startsWith("2. "));
        // The second row begins with "2. " and is highlighted because it is the time just won.
        assertTrue(second.isHighlighted());
        d.click(R.id.leaderboard_prompt_close);
        d.tapCell(0);
        GameDriver.idle(3000);
        // The interstitial is due only because winBetweenTwoTimes set the ads' last-shown time
        // back.
        assertTrue(d.events(), d.events().contains("ad_shown Bundle[{when=after_leaderboard}]"));
    }

    @Test
    public void afterAGameWithTheFreeHintsUsedTheAdPromptFollows() {
        d = new GameDriver();
        d.startOneGapGame();
        for (int i = 0; i < 3; i++) DataSync.INSTANCE.consumeHint(d.activity); // as three hints from the count
        d.win();
        d.click(R.id.leaderboard_prompt_close);
        d.tapCell(0);
        GameDriver.idle(3000);
        // With the count used up, the post-game step offers hints through the ad prompt.
        assertTrue(d.prompts(), d.prompts().contains(d.activity.getString(R.string.hint_ad_prompt)));
    }

    @Test
    public void noInterstitialWithRemoveAdsOwned() throws Exception {
        BillingClient.setTestPurchases(Collections.singletonList(
                new Purchase("{\"productIds\":[\"remove_ads\"],\"purchaseState\":1,\"purchaseToken\":\"t1\"}", "")));
        winBetweenTwoTimes();
        d.click(R.id.leaderboard_prompt_close);
        d.tapCell(0);
        GameDriver.idle(3000);
        assertEquals(View.VISIBLE, d.view(R.id.post_game_controls).getVisibility());
        // The post-game controls appear without an ad_shown event because remove_ads is owned.
        assertFalse(d.events(), d.events().contains("ad_shown"));
    }
}
