/*
 * Checks BoardController outside the app screens, with a board view, digit pad and two buttons
 * built and laid out by hand and bound to it as the game screen binds them. setUp generates a
 * VERY_EASY puzzle, picks two empty cells a and b in one row, and gives the puzzle to the
 * controller both as its initial state and as its current state. Touches are sent to fixed pixel
 * positions worked out from the layout sizes, and the main looper is idled after each so the
 * controller's handling has run before the board is read. The tests cover automatic pencil removal
 * with undo and a digit sequence on the pad that fills the pencil marks.
 */
package app.sudoku.controller;

import static ee.britebex.android.view.ViewTesting.drag;
import static ee.britebex.android.view.ViewTesting.layout;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.savedgame.SavedGameStore;
import app.sudoku.candidate.Board;
import app.sudoku.candidate.PenCell;
import app.sudoku.candidate.PencilCell;
import app.sudoku.engine.Difficulty;
import app.sudoku.engine.SudokuGenerator;
import ee.britebex.android.dustlandsudoku.data.DataProvider;
import ee.britebex.android.dustlandsudoku.view.digitselection.DigitSelectionView;
import ee.britebex.android.dustlandsudoku.view.sudokuboard.SudokuBoardView;
import ee.britebex.android.view.button.ThemeableButton;

/** The controller with a board, a digit pad and buttons as the game screen binds them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BoardControllerTest {
    private final Application ctx = RuntimeEnvironment.getApplication();
    private SudokuBoardView board;
    private DigitSelectionView digits;
    private ThemeableButton pencil;
    private ThemeableButton undo;
    private BoardController controller;
    private Board puzzle;
    private int ends;
    private int a;
    private int b; // a and b: empty cells of one row

    @Before
    public void setUp() {
        // The controller reaches the app's data through this provider, so it is registered under
        // its authority before any view is built.
        Robolectric.setupContentProvider(DataProvider.class, "ee.britebex.android.dustlandsudoku");
        AttributeSet attrs = Robolectric.buildAttributeSet().build();
        board = new SudokuBoardView(ctx, attrs);
        digits = new DigitSelectionView(ctx, attrs);
        pencil = new ThemeableButton(ctx, attrs);
        undo = new ThemeableButton(ctx, attrs);
        // With a 900-pixel board each cell is 100 pixels square, and with a 900-pixel pad each
        // digit is 100 pixels wide; tapCell and tapDigit rely on these sizes.
        layout(board, 900, 900);
        layout(digits, 900, 100);
        layout(pencil, 300, 100);
        layout(undo, 300, 100);
        controller = new BoardController(ctx, null);
        controller.bindBoardView(board);
        controller.bindDigitSelection(digits);
        controller.bindPencilButton(pencil);
        controller.bindUndoButton(undo);
        controller.setGameListener(new BoardController.GameListener() {
            public void onGameFinished() { ends++; }
            public void onPostGameRequested() { }
        });
        puzzle = SudokuGenerator.generatePuzzle(Difficulty.VERY_EASY);
        a = -1;
        for (int i = 0; i < 81 && b == 0; i++) {
            if (!puzzle.getCell(i).isEmpty()) continue;
            // The first empty cell of a row becomes a, moving on to a later row while that row has
            // no second one; for example empties 3, 10, 14 give a = 10 and b = 14. b stays 0 until
            // found, which ends the loop.
            if (a >= 0 && i / 9 == a / 9) b = i; else if (a < 0 || b == 0) a = i;
        }
        controller.setInitialState(puzzle);
        // The initial state is set before binding the current state.
        controller.bindState(puzzle);
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private void touch(View view, float x, float y, boolean hold) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // hold idles one second between down and up, which the pad takes as a long press.
        if (hold) idle();
        view.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis() + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    private void tapCell(int i) { touch(board, i % 9 * 100 + 50, i / 9 * 100 + 50, false); }
    /**
     * Digit d is the centre of its 100-pixel slot: d = 1 gives x = 50 and d = 6 gives x = 550.
     */
    private void tapDigit(int d) { touch(digits, d * 100 - 50, 50, false); }
    /**
     * The long press lands on the first digit's slot, the same hold that GameTest uses to erase.
     */
    private void erase() { touch(digits, 50, 50, true); }
    /**
     * Idling before and after the drag lets the button's earlier and new clicks finish before the
     * next step.
     */
    private void click(ThemeableButton button) { idle(); drag(button, 50, 150); idle(); }
    private Integer value(int i) { return board.getCell(i).getValue(); }
    private boolean mark(int i, int d) {
        return board.getCell(i) instanceof PencilCell && ((PencilCell) board.getCell(i)).hasCandidate(d);
    }

    @Test
    public void automaticPencilRemovalAndUndoRestoreMarksAndValues() {
        click(pencil);
        tapCell(b);
        tapDigit(6);
        tapCell(a);
        click(pencil);
        tapDigit(6); // a = 6 takes the 6 out of b, in a's row
        assertFalse(mark(b, 6));
        // Entering 2 over the 6 replaces the value, so undo has two steps to take back.
        tapDigit(2);
        assertEquals(Integer.valueOf(2), value(a));
        click(undo);
        assertEquals(Integer.valueOf(6), value(a));
        click(undo);
        assertNull(value(a));
        // Two undos clear a and also bring back the pencil 6 that entering 6 had removed from b.
        assertTrue(mark(b, 6));
    }

    @Test
    public void cheatCodeFillsThePencilMarks() {
        for (int d : new int[]{5, 5, 6}) tapDigit(d);
        // The erase between the two groups is part of the sequence the pad reacts to.
        erase();
        for (int d : new int[]{1, 4, 7, 9}) tapDigit(d);
        int solution = ((PenCell) puzzle.getCell(a)).getSupposedValue();
        // Each empty cell's marks then include its solution digit, read from the generated
        // puzzle's supposed value.
        assertTrue(mark(a, solution));
        assertTrue(mark(b, ((PenCell) puzzle.getCell(b)).getSupposedValue()));
    }
}
