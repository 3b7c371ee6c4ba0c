/*
 * Changes settings through the menu screens and checks their effect in the next game or the
 * resumed one. Each test launches a fresh activity, reaches the controls by tapping through drags,
 * and waits for the puzzle pool before Start. Touch events are built by hand so their event times
 * can be set, which lets two taps on one cell arrive as a double tap. The tests cover gameplay
 * switches, assist switches and the board width previewed on the layout screen, which is kept on
 * apply and dropped on cancel.
 */
package app.mainmenu;

import static ee.britebex.android.view.ViewTesting.drag;
import static ee.britebex.android.view.ViewTesting.drawnColors;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import app.prefs.SettingsStore;
import app.stats.SudokuStats;
import app.sync.DataSync;
import app.sudoku.candidate.PencilCell;
import app.sudoku.engine.Difficulty;
import ee.britebex.android.dustlandsudoku.AppTestRunner;
import ee.britebex.android.dustlandsudoku.R;
import ee.britebex.android.dustlandsudoku.view.sudokuboard.SudokuBoardView;

/** The settings screens through the menu, and what they change in the next game. */
@RunWith(AppTestRunner.class)
public class SettingsTest {
    private Activity activity;

    @Before
    public void setUp() {
        activity = AppTestRunner.launch().get();
    }

    private void click(int id) {
        View v = activity.findViewById(id);
        drag(v, v.getHeight() / 2f, v.getWidth() / 2f);
        // settle after every click lets the next screen lay out before it is read or tapped.
        AppTestRunner.settle();
    }

    private void back() {
        activity.onBackPressed();
        AppTestRunner.settle();
    }

    private void flip(int item) {
        View s = activity.findViewById(item).findViewById(R.id.themeable_switch);
        // The switch has no settle after it; the test reads the stored value straight after
        // flipping.
        drag(s, s.getHeight() / 2f, s.getWidth() / 2f);
    }

    /**
     * Start, once the pool has a puzzle. Refilled as Start does: a refill left running by an
     * earlier test in this JVM makes the app's own one at launch skip.
     */
    private void startGame() throws InterruptedException {
        // Polls up to 150 times, 200 ms apart, about 30 seconds in all, calling DataSync.sync each
        // round until the count for VERY_EASY is above zero.
        for (int i = 0; i < 150 && SudokuStats.getSolvedCount(Difficulty.VERY_EASY, activity) == 0; i++) {
            DataSync.sync(activity);
            Thread.sleep(200);
        }
        click(R.id.main_start_game_button);
    }

    private SudokuBoardView board() {
        return activity.findViewById(R.id.sudoku_board_view);
    }

    private void tap(View v, float x, float y, long at) {
        long t = SystemClock.uptimeMillis();
        // at moves both events later: the down comes at t + at and the up 50 ms after it, so a
        // second tap with at = 150 lands 150 ms after the first.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + at, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + at + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    private void tapCell(int i) {
        float size = board().getWidth() / 9f;
        // The touch lands at the centre of cell i: with a 900-pixel board, i = 12 gives x = (3 +
        // .5) × 100 = 350 and y = (1 + .5) × 100 = 150.
        tap(board(), (i % 9 + .5f) * size, (i / 9 + .5f) * size, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private void tapDigit(int d) {
        View digits = activity.findViewById(R.id.digit_selection_view);
        // Digit d is the centre of the d-th ninth of the pad: on a 900-pixel pad, d = 4 gives x =
        // 3.5 × 100 = 350.
        tap(digits, (d - .5f) * digits.getWidth() / 9, digits.getHeight() / 2f, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private int emptyCell(int from) {
        int i = from;
        while (board().getCell(i).getValue() != null || board().isCellLocked(i)) i++;
        return i;
    }

    @Test
    public void gameplaySwitchesAreSavedAndChangeTheGame() throws Exception {
        click(R.id.settings_button);
        click(R.id.settings_gameplay_button);
        // The time counter is switched off and double-tap erase on; both are stored at once, as
        // the next two lines read.
        flip(R.id.time_counter_setting_item);
        flip(R.id.double_tap_setting_item);
        assertFalse(SettingsStore.getBoolean(R.string.settings_time_counter, activity));
        assertTrue(SettingsStore.getBoolean(R.string.settings_double_tap_erase, activity));
        back();
        back();
        startGame();

        assertEquals(View.GONE, activity.findViewById(R.id.time_counter).getVisibility());
        int a = emptyCell(0);
        tapCell(a);
        tapDigit(4);
        assertEquals(Integer.valueOf(4), board().getCell(a).getValue());
        float size = board().getWidth() / 9f;
        tap(board(), (a % 9 + .5f) * size, (a / 9 + .5f) * size, 0);
        // With double-tap erase on, two taps on a 150 ms apart clear the digit entered above.
        tap(board(), (a % 9 + .5f) * size, (a / 9 + .5f) * size, 150);
        AppTestRunner.settle();
        assertNull(board().getCell(a).getValue());
    }

    @Test
    public void assistSwitchesAreSavedAndChangeTheGame() throws Exception {
        startGame();
        int given = 0;
        while (!board().isCellLocked(given)) given++;
        int digit = board().getCell(given).getValue();
        int highlight = board().getTheme().getHighlightColor();
        tapDigit(digit);
        // With same-digit highlighting on, picking the given's digit draws the theme's highlight
        // colour on the board.
        assertTrue(drawnColors(board()).contains(highlight));
        // Leaving the game here keeps it for the resume after the settings change.
        back();

        click(R.id.settings_button);
        click(R.id.settings_controls_button);
        flip(R.id.show_same_digit_setting_item);
        flip(R.id.pencil_value_removal_setting_item);
        assertFalse(SettingsStore.getBoolean(R.string.settings_show_same_digits, activity));
        assertFalse(SettingsStore.getBoolean(R.string.settings_automatic_pencil_value_removal, activity));
        back();
        back();
        click(R.id.main_resume_game_button);

        tapDigit(digit);
        // With the switch off, the same digit no longer draws the highlight colour.
        assertFalse(drawnColors(board()).contains(highlight));
        tapDigit(digit);
        // a pencil 6 in b, then a 6 in a, in b's row: the mark stays
        int a = emptyCell(0);
        int b = emptyCell(a + 1);
        while (b / 9 != a / 9) b = emptyCell((a = b) + 1);
        click(R.id.button_pencil);
        tapCell(b);
        tapDigit(6);
        tapCell(a);
        click(R.id.button_pencil);
        tapDigit(6);
        assertEquals(Integer.valueOf(6), board().getCell(a).getValue());
        // With automatic removal off, entering 6 in a leaves b's pencil 6 in place.
        assertTrue(((PencilCell) board().getCell(b)).hasCandidate(6));
    }

    /** The board's place in the window and its width. */
    private List<Integer> place() {
        int[] at = new int[2];
        board().getLocationInWindow(at);
        return List.of(at[0], at[1], board().getWidth());
    }

    private List<Integer> dragWidthToMinimum() {
        click(R.id.settings_sudoku_layout);
        View slider = activity.findViewById(R.id.width_slider);
        // The drag runs far past the slider's start, to -1000, so the width ends at its minimum
        // whatever it was.
        drag(slider, slider.getHeight() / 2f, 200, 100, -1000);
        AppTestRunner.settle();
        return place();
    }

    @Test
    public void layoutWidthIsKeptAsPreviewedOnApplyAndNotOnCancel() throws Exception {
        click(R.id.settings_button);
        List<Integer> preview = dragWidthToMinimum();
        click(R.id.cancel_button);         // the prompt closes and the screen goes back to Settings
        back();
        startGame();
        // The previewed width was not kept on cancel, so the game's board is wider than the
        // preview.
        assertTrue(preview.get(2) < board().getWidth());
        back();

        click(R.id.settings_button);
        assertEquals(preview, dragWidthToMinimum());
        click(R.id.apply_button);
        back();
        click(R.id.main_resume_game_button);
        // Applying the same preview keeps it, so the resumed board sits where the preview showed
        // it and has its width.
        assertEquals(preview, place());
    }
}
