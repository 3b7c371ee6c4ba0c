/*
 * Robolectric test helper that launches the activity once per instance, drives it with synthetic
 * touches and reads back board cells, prompt texts and logged analytics events. Time moves only
 * through idle, so every action is followed by a fixed wait. Pool refills run on threads found by
 * name, which waitForPool joins. cell and solution read the board view directly rather than
 * through touches.
 */
package app.mainmenu;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.time.Duration;

import app.sudoku.candidate.Cell;
import app.sudoku.candidate.PenCell;
import ee.britebex.android.dustlandsudoku.AppTestRunner;
import ee.britebex.android.dustlandsudoku.R;
import ee.britebex.android.dustlandsudoku.SudokuHostActivity;
import ee.britebex.android.dustlandsudoku.view.sudokuboard.SudokuBoardView;
import ee.britebex.android.view.button.ThemeableButton;

/** Plays the running app by touch: buttons, board cells, digit keys; reads what it shows. */
final class GameDriver {
    final SudokuHostActivity activity = AppTestRunner.launch().get();

    /**
     * idleFor moves the main looper's clock forward by ms and runs the tasks that fall due in that
     * span.
     */
    static void idle(long ms) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms)); }

    /** Fills the puzzle pool and waits for it (a refill left from an earlier test blocks the activity's). */
    void waitForPool() throws InterruptedException {
        // The first pass waits out any refill already running; the second starts one with
        // DataSync.sync and waits for it, for at most 120 s per thread.
        for (int i = 0; i < 2; i++) {
            if (i == 1) app.sync.DataSync.sync(activity);
            for (Thread t : Thread.getAllStackTraces().keySet()) if (t.getName().equals("sudoku-pool-refill")) t.join(120_000);
        }
    }

    private void touch(View view, float x, float y, long hold) {
        long t = SystemClock.uptimeMillis();
        // Both events share the down time t; the up event's time is 50 ms past the clock after the
        // hold.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        idle(hold);
        view.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis() + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle(400);
    }

    View view(int id) { return activity.findViewById(id); }
    void click(int id) { idle(2000); View v = view(id); touch(v, v.getWidth() / 2f, v.getHeight() / 2f, 0); idle(1600); }
    SudokuBoardView board() { return activity.findViewById(R.id.sudoku_board_view); }
    Cell cell(int i) { return board().getCell(i); }
    int solution(int i) { return ((PenCell) cell(i)).getSupposedValue(); }
    /**
     * Cells are numbered row by row: cell 20 is row 2, column 2, touched at (2.5 s, 2.5 s), where
     * s is a ninth of the board's width. Rows also use the width, so the board is treated as
     * square.
     */
    void tapCell(int i) { float s = board().getWidth() / 9f; touch(board(), (i % 9 + .5f) * s, (i / 9 + .5f) * s, 0); }
    /**
     * Digit d is the d-th of nine equal slots: digit 1 is touched half a slot from the left and
     * digit 9 at 8.5 slots.
     */
    void tapDigit(int d) { View v = view(R.id.digit_selection_view); touch(v, (d - .5f) * v.getWidth() / 9f, v.getHeight() / 2f, 0); }
    void holdDigitPad() { View v = view(R.id.digit_selection_view); touch(v, v.getWidth() / 2f, v.getHeight() / 2f, 1000); }

    int empty(int from) {
        while (!cell(from).isEmpty()) from++;
        return from;
    }

    /** The hidden start: three long presses on the menu's logo give a one-gap puzzle. */
    void startOneGapGame() {
        for (int i = 0; i < 3; i++) { view(R.id.logo_view).performLongClick(); idle(500); }
        idle(3000);
    }

    /** Fills the one gap with its digit, which wins. */
    void win() {
        int gap = empty(0);
        tapCell(gap);
        tapDigit(solution(gap));
        idle(6000);
    }

    /** The texts shown in the prompts (buttons' texts in brackets). */
    String prompts() { return texts(view(R.id.prompts_container)); }

    private static String texts(View v) {
        // Buttons give their text in brackets and other TextViews end theirs with a bar. Groups
        // join their children's texts depth first, and any other view gives an empty string.
        // Example: a title and one button give "Title|[OK]".
        if (v instanceof ThemeableButton) return "[" + ((ThemeableButton) v).getText() + "]";
        if (v instanceof android.widget.TextView) return ((android.widget.TextView) v).getText() + "|";
        StringBuilder text = new StringBuilder();
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) text.append(texts(((ViewGroup) v).getChildAt(i)));
        return text.toString();
    }

    String events() { return FirebaseAnalytics.getInstance(activity).getLoggedEvents().toString(); }
}
