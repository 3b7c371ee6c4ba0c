/*
 * Drives the running app from the main menu through whole games and checks what the board, the
 * saved game and the toasts show at each step. Each test builds a GameDriver and waits for the
 * puzzle pool before pressing Start, because Start with an empty pool only shows a toast. The
 * tests cover entering and clearing digits, pencil marks with erase and undo, saving on leaving
 * and restoring on resume, the prompt before a new game overwrites progress, the logo's hidden
 * gestures, and the flow from a win to the next game.
 */
package app.mainmenu;

import static org.junit.Assert.*;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

import app.savedgame.SavedGame;
import app.savedgame.SavedGameStore;
import app.selector.SelectorPreferences;
import app.sudoku.candidate.PencilCell;
import app.sudoku.engine.Difficulty;
import ee.britebex.android.dustlandsudoku.AppTestRunner;
import ee.britebex.android.dustlandsudoku.R;
import ee.britebex.android.dustlandsudoku.data.sudoku.SudokuContract.SudokuEntry;
import ee.britebex.android.view.timecounter.TimeCounter;

/** Issue 5: a game played through the running app, from the menu to the win. */
@RunWith(AppTestRunner.class)
public class GameTest {
    private static final Difficulty FIRST = Difficulty.VERY_EASY; // the selector's first choice

    @Test
    public void startOpensAWaitingPuzzleAndPlayChangesTheBoard() throws Exception {
        GameDriver d = new GameDriver();
        // Start is pressed only after this wait, since anEmptyPoolIsNotReady shows that Start
        // without a puzzle opens no board.
        d.waitForPool();
        d.click(R.id.main_start_game_button);
        assertEquals(FIRST, d.board().getState().getDifficulty());
        // a is a cell index that the later steps tap, fill and read back through the same driver.
        int a = d.empty(0);
        d.tapCell(a);
        d.tapDigit(4);
        assertEquals(Integer.valueOf(4), d.cell(a).getValue());
        d.tapDigit(4); // the same digit clears
        assertNull(d.cell(a).getValue());
        // Pencil mode makes the next digit a candidate mark instead of a value, which is why the
        // cell is then cast to PencilCell.
        d.click(R.id.button_pencil);
        d.tapDigit(3);
        assertTrue(((PencilCell) d.cell(a)).hasCandidate(3));
        d.holdDigitPad(); // sends 0: erase
        assertFalse(d.cell(a) instanceof PencilCell);
        // The hold erased the mark, so this undo proves that erase is recorded in the undo history
        // like a digit.
        d.click(R.id.button_undo); // the mark comes back
        assertTrue(((PencilCell) d.cell(a)).hasCandidate(3));
    }

    @Test
    public void leavingSavesResumeRestoresAndStartAsksFirst() throws Exception {
        GameDriver d = new GameDriver();
        d.waitForPool();
        d.click(R.id.main_start_game_button);
        int a = d.empty(0);
        d.tapCell(a);
        d.tapDigit(4);
        Thread.sleep(1000); // the clock counts wall time
        d.activity.onBackPressed();
        // Leaving saves the game; the idle lets that save finish before the store is read on the
        // next line.
        GameDriver.idle(3000);
        SavedGame saved = SavedGameStore.load(d.activity, FIRST);
        assertEquals(Integer.valueOf(4), saved.getSudoku().getCell(a).getValue());
        // After the one-second sleep the saved start time must be at least 1000, so the clock had
        // kept running before the save.
        assertTrue(saved.startTime() >= 1000);
        assertNull(d.board());

        d.click(R.id.main_resume_game_button);
        assertEquals(Integer.valueOf(4), d.cell(a).getValue());
        // The resumed counter starts from the saved time rather than from zero.
        assertTrue(((TimeCounter) d.view(R.id.time_counter)).getTime() >= saved.startTime());

        d.activity.onBackPressed();
        d.click(R.id.main_start_game_button);
        // The prompt list doubles as the failure message, so a failing run shows which prompts
        // were open.
        assertTrue(d.prompts(), d.prompts().contains(d.activity.getString(R.string.prompt_message_progress_lost)));
        d.click(R.id.confirm_negative_button);
        assertNull(d.board());
        // Declining the prompt leaves the saved game as it was, with the 4 still in cell a.
        assertEquals(Integer.valueOf(4), SavedGameStore.load(d.activity, FIRST).getSudoku().getCell(a).getValue());
    }

    @Test
    public void anEmptyPoolIsNotReady() throws Exception {
        GameDriver d = new GameDriver();
        d.waitForPool();
        // Deleting every row of the puzzle table empties the pool, even though waitForPool had
        // just filled it.
        d.activity.getContentResolver().delete(SudokuEntry.CONTENT_URI, null, null);
        // the hardest level: the refill that Start begins makes it last, long after Start looks
        SelectorPreferences.setSelector(R.string.selector_difficulty, 4, d.activity);
        d.click(R.id.main_start_game_button);
        assertEquals("Sudoku not ready yet.", ShadowToast.getTextOfLatestToast());
        assertNull(d.board());
    }

    @Test
    public void logoFeaturesAndTheWinThenNewGame() throws Exception {
        GameDriver d = new GameDriver();
        d.waitForPool();
        View logo = d.view(R.id.logo_view);
        logo.performLongClick();
        // The long press, ten clicks and the toast checked next are the sequence the logo responds
        // to; the toast lists the pool's counts.
        for (int i = 0; i < 10; i++) logo.performClick();
        assertEquals("3 3 3 3 3 ", ShadowToast.getTextOfLatestToast()); // the pool counts
        logo.performLongClick();
        logo.performLongClick(); // the third starts a one-gap puzzle
        GameDriver.idle(3000);
        // A difficulty of NONE marks the one-gap puzzle started from the logo, not one taken from
        // the pool.
        assertEquals(Difficulty.NONE, d.board().getState().getDifficulty());

        d.win();
        assertTrue(d.board().getState().isSolved());
        // Winning hides the in-game controls, and the leaderboard prompt is closed before the
        // board is touched.
        assertEquals(View.GONE, d.view(R.id.game_controls).getVisibility());
        d.click(R.id.leaderboard_prompt_close);
        d.tapCell(0); // the locked board asks for what follows
        GameDriver.idle(3000);
        assertEquals(View.VISIBLE, d.view(R.id.post_game_controls).getVisibility());
        assertEquals(View.VISIBLE, d.view(R.id.post_game_difficulty_selector).getVisibility());

        d.click(R.id.post_game_start_game_button);
        GameDriver.idle(3000);
        // The post-game Start opens an unsolved game at the selector's first difficulty, with the
        // game controls visible again.
        assertEquals(FIRST, d.board().getState().getDifficulty());
        assertFalse(d.board().getState().isSolved());
        assertEquals(View.VISIBLE, d.view(R.id.game_controls).getVisibility());
    }
}
