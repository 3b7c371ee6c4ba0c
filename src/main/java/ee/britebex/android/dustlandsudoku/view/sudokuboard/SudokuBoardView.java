/*
 * Turns Board edits, selection and settings into rebuilt cell views, and touches into cell events.
 * Every board mutation goes through changed, which drops the invalid marks, rebuilds and notifies
 * the state listener. Selection, highlight and theme changes call rebuild directly and are not
 * reported. rebuild hands the previous CellView list to BoardLayout so changes can animate, and
 * stamps buildTime. onDraw compares buildTime with the clock to keep posting frames during the
 * animation window, then falls back to the slower blink timer. Touches pass through a
 * GestureDetector, and cellAt maps a point to a cell index.
 */
package ee.britebex.android.dustlandsudoku.view.sudokuboard;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import app.sudoku.candidate.Board;
import app.sudoku.candidate.Cell;
import app.sudoku.candidate.GivenCell;
import app.sudoku.candidate.PenCell;
import app.sudoku.candidate.PencilCell;

import geometry.Point;
import graphics.PaintSet;
import sudoku.BoardLayout;
import sudoku.CellView;
import theme.Theme;
import theme.Themeable;

import static app.sudoku.model.Board.CELLS;

/**
 * The 9x9 board: draws the state through BoardLayout and CellView, keeps the selected cell and the
 * highlighted digit, and reports taps, double taps and long presses on cells. Every change of the
 * state is reported to the OnStateChangedListener.
 */
public class SudokuBoardView extends View implements Themeable {
    /**
     * Window in milliseconds after the last rebuild, 800 in all, during which onDraw keeps
     * requesting animation frames.
     */
    private static final long ANIMATION_TIME = 500L + 300L;
    /**
     * Half a blink cycle. drawLines switches the line colour every 500 ms, and onDraw re-posts
     * itself with this delay while blinking.
     */
    private static final long BLINK_PERIOD = 500L;

    private Theme theme = new Theme();
    private Board state;
    /**
     * Index of the selected cell, or null for no selection; it is passed to
     * BoardLayout.setSelected on every rebuild.
     */
    private Integer activeCell;
    /**
     * Digit whose cells get highlighted, or null. rebuild passes null instead while
     * highlightingEnabled is false.
     */
    private Integer highlightableDigit;
    /**
     * Pulse of the last rebuild, kept so onSizeChanged can rebuild with the same pulse.
     */
    private Integer pulseIndex;
    /**
     * One flag per cell. changed and initiate replace it with a fresh all-false array, so marks
     * last only until the next board change.
     */
    private boolean[] invalid = new boolean[CELLS];
    /**
     * CellView objects from the last build, in cell index order as showInvalid uses them. It is
     * null before the first build with a nonzero size, and it is reset by initiate and by size
     * changes.
     */
    private List cells;
    /**
     * Uptime of the last build. onDraw measures the animation window from it.
     */
    private long buildTime;

    private boolean animationsEnabled = true;
    private boolean highlightingEnabled = true;
    private boolean showLockedCells = true;
    private boolean gameEndEnabled;
    private boolean gameEndNarrowLines;
    private boolean blinking;

    private OnStateChangedListener onStateChangedListener;
    private OnCellSelectedListener onCellSelectedListener;
    private OnCellDoubleTappedListener onCellDoubleTappedListener;
    private OnCellLongPressedListener onCellLongPressedListener;

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final GestureDetector detector;

    public SudokuBoardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Gestures is an inner class, so its callbacks read this view's listeners and board
        // directly.
        detector = new GestureDetector(context, new Gestures());
    }

    // ---- listeners

    public interface OnStateChangedListener {
        void onStateChanged(Board newState);
    }

    public interface OnCellSelectedListener {
        void onCellSelected(int cellIndex, Cell cell);
    }

    public interface OnCellDoubleTappedListener {
        void onCellDoubleTapped(int cellIndex, Cell cell);
    }

    public interface OnCellLongPressedListener {
        void onCellLongPressed(int cellIndex);
    }

    public void setOnStateChangedListener(OnStateChangedListener listener) {
        onStateChangedListener = listener;
    }

    public void setOnCellSelectedListener(OnCellSelectedListener listener) {
        onCellSelectedListener = listener;
    }

    public void setOnCellDoubleTappedListener(OnCellDoubleTappedListener listener) {
        onCellDoubleTappedListener = listener;
    }

    public void setOnCellLongPressedListener(OnCellLongPressedListener listener) {
        onCellLongPressedListener = listener;
    }

    // ---- state

    public Board getState() {
        return state;
    }

    /**
     * Shows a new or changed state (null: an empty board) and reports it.
     */
    public void setState(Board state) {
        this.state = state;
        changed(null);
    }

    /**
     * Starts a game on the board: no selection, no highlight, no invalid marks, entrance
     * animations from an empty board. Not reported.
     */
    public void initiate(Board state) {
        this.state = state;
        activeCell = null;
        highlightableDigit = null;
        invalid = new boolean[CELLS];
        // Dropping the old views means rebuild has no previous cells to link the new game's cells
        // to.
        cells = null;
        rebuild(null);
    }

    public Cell getCell(int index) {
        // Delegates to the Board, so a state must be set before any cell access. Touch callbacks
        // reach here only through cellAt, which gives null while state is null.
        return state.getCell(index);
    }

    public boolean isCellLocked(int index) {
        return getCell(index) instanceof GivenCell;
    }

    /**
     * Writes a digit into a cell, 0 erasing it; pencil marks of the cell go either way.
     */
    public void setCell(int index, int value) {
        // A new PenCell is built from the current one and stored back with state.setCell, instead
        // of changing the stored cell object.
        PenCell cell = new PenCell((PenCell) getCell(index));
        // 0 becomes null: setCell(4, 0) leaves cell 4 without a value, while setCell(4, 7) stores
        // 7.
        cell.setValue(value == 0 ? null : value);
        state.setCell(cell, index);
        // The index goes on as the pulse index, so the edited cell is the one that pulses in the
        // rebuild.
        changed(index);
    }

    /**
     * Adds or removes one pencil mark; a cell holding a digit becomes a pencil cell.
     */
    public void togglePencilCell(int index, int digit) {
        Cell cell = getCell(index);
        // Precondition: the cell is a PencilCell, which is edited in place, or a PenCell, which is
        // converted. Any other cell type fails the cast.
        PencilCell pencilCell = cell instanceof PencilCell ? (PencilCell) cell : new PencilCell((PenCell) cell);
        pencilCell.toggleCandidate(digit);
        state.setCell(pencilCell, index);
        changed(index);
    }

    /**
     * Puts a cell back as it was and adds back the pencil marks (index -> digit) a move took away.
     */
    public void setCellAndPencilValues(int index, Cell cell, Map<Integer, Integer> pencilValues) {
        // The given cell object is stored as it is. Then each entry adds its digit back to the
        // cell at its key, and entries whose cell is no longer a PencilCell are skipped.
        state.setCell(cell, index);
        for (Map.Entry<Integer, Integer> entry : pencilValues.entrySet()) {
            Cell other = getCell(entry.getKey());
            if (other instanceof PencilCell) {
                ((PencilCell) other).addCandidate(entry.getValue());
            }
        }
        // The whole restore ends in one changed call: a single rebuild pulsing index and a single
        // listener report.
        changed(index);
    }

    /**
     * Empties every cell the player can fill and drops the selection.
     */
    public void clear() {
        for (int i = 0; i < CELLS; i++) {
            Cell cell = getCell(i);
            // Cells that are not PenCell instances stay as they are. Each PenCell is replaced by a
            // fresh one built from its supposed value only.
            if (cell instanceof PenCell) {
                state.setCell(new PenCell(((PenCell) cell).getSupposedValue()), i);
            }
        }
        activeCell = null;
        highlightableDigit = null;
        // changed runs after the selection is dropped, so both the rebuild and the report see no
        // selection.
        changed(null);
    }

    /**
     * Marks every filled cell whose digit is not the solution's.
     */
    public void showNotValidCells() {
        boolean[] marks = new boolean[CELLS];
        for (int i = 0; i < CELLS; i++) {
            Cell cell = getCell(i);
            marks[i] = cell instanceof PenCell && !((PenCell) cell).isCorrect();
        }
        showInvalid(marks);
    }

    /**
     * Marks the given cells, e.g. the cells repeating a digit.
     */
    public void showNotValidCells(Collection<Integer> indexes) {
        boolean[] marks = new boolean[CELLS];
        for (Integer index : indexes) {
            // An index outside 0 to CELLS - 1 throws ArrayIndexOutOfBoundsException; duplicates
            // just set the same flag again.
            marks[index] = true;
        }
        showInvalid(marks);
    }

    private void showInvalid(boolean[] marks) {
        // Stored before rebuild so the layout receives the marks, and not reset here, since this
        // path does not go through changed.
        invalid = marks;
        rebuild(null);
        // One timestamp for all marked cells, so their invalid marks start together.
        long now = SystemClock.uptimeMillis();
        for (int i = 0; i < cells.size(); i++) {
            if (marks[i]) {
                ((CellView) cells.get(i)).markInvalid(now);
            }
        }
    }

    /** The invalid marks go with the next change of the board. */
    private void changed(Integer index) {
        // Reset before rebuild so no stale marks are drawn. Only showInvalid sets marks again.
        invalid = new boolean[CELLS];
        rebuild(index);
        // The listener receives the same Board instance the view keeps on using.
        if (onStateChangedListener != null) {
            onStateChangedListener.onStateChanged(state);
        }
    }

    // ---- selection

    public Integer getActiveCell() {
        return activeCell;
    }

    public void setActiveCell(Integer activeCell) {
        setActiveCellWithoutRedrawing(activeCell);
        rebuild(null);
    }

    public void setActiveCellWithoutRedrawing(Integer activeCell) {
        // Only stores the value; whichever rebuild comes next picks the selection up.
        this.activeCell = activeCell;
    }

    public Integer getHighlightableDigit() {
        return highlightableDigit;
    }

    public void setHighlightableDigit(Integer digit) {
        setHighlightableDigitWithoutRedrawing(digit);
        rebuild(null);
    }

    public void setHighlightableDigitWithoutRedrawing(Integer digit) {
        // Only stores the value; the next rebuild passes it to the layout, unless highlighting is
        // disabled.
        this.highlightableDigit = digit;
    }

    public void setActiveAndHighlight(Integer activeCell, Integer digit) {
        // Both fields are set before a single rebuild, so the cells are built once instead of
        // twice.
        this.activeCell = activeCell;
        this.highlightableDigit = digit;
        rebuild(null);
    }

    // ---- settings

    public void setAnimationsEnabled(boolean enabled) {
        // Read only by rebuild, so the change shows at the next rebuild.
        animationsEnabled = enabled;
    }

    public void setHighlightingEnabled(boolean enabled) {
        // Read only by rebuild, so the change shows at the next rebuild.
        highlightingEnabled = enabled;
    }

    public void setShowLockedCells(boolean show) {
        showLockedCells = show;
        rebuild(null);
    }

    /** At the game end a tap on the board asks for what comes after the game. */
    public void setIsGameEndEnabled(boolean enabled) {
        gameEndEnabled = enabled;
    }

    public boolean isGameEndEnabled() {
        return gameEndEnabled;
    }

    /** Block lines drawn as thin as cell lines. */
    public boolean isGameEndNarrowLines() {
        return gameEndNarrowLines;
    }

    public void setGameEndNarrowLines(boolean narrow) {
        gameEndNarrowLines = narrow;
        // Grid lines are drawn directly in onDraw, not by the cell views, so invalidate is enough
        // without a rebuild.
        invalidate();
    }

    /** The lines blink in the accent colour. */
    public boolean isBlinking() {
        return blinking;
    }

    public void setBlinking(boolean blinking) {
        this.blinking = blinking;
        // Only invalidates. onDraw then keeps a delayed redraw going as long as the flag stays
        // true.
        invalidate();
    }

    @Override
    public Theme getTheme() {
        return theme;
    }

    @Override
    public void setTheme(Theme theme) {
        this.theme = theme;
        // A rebuild is needed because the cell paints come from a PaintSet made from the theme
        // inside rebuild.
        rebuild(null);
    }

    // ---- drawing

    private float cellSize() {
        // A ninth of the shorter side, for example 900 px gives 100 px. It is 0 before layout,
        // which rebuild and cellAt treat as not ready.
        return Math.min(getWidth(), getHeight()) / 9F;
    }

    /**
     * New cell views, linked to the previous ones so the changes animate; pulseIndex pulses.
     */
    private void rebuild(Integer pulse) {
        float size = cellSize();
        // With no size yet, the old cells stay. The pulse is still stored so onSizeChanged can
        // apply it later.
        if (size > 0) {
            BoardLayout layout = new BoardLayout(state, new Point(0, 0), size,
                    new PaintSet(theme, size / 1.8F));
            layout.setSelected(activeCell);
            layout.setDigit(highlightingEnabled ? highlightableDigit : null);
            layout.setInvalid(invalid);
            layout.setMarkFixed(showLockedCells);
            layout.setAnimate(animationsEnabled);
            layout.setPulseIndex(pulse);
            // Taken just before buildCells, so the new views and onDraw's animation window share
            // one start time.
            buildTime = SystemClock.uptimeMillis();
            // The previous views go in so the layout can link old and new cells; the returned list
            // replaces them.
            cells = layout.buildCells(cells, buildTime);
        }
        pulseIndex = pulse;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Square: the smaller of the two sides.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // A side of 0 gives way to the other one. For example, 1080 x 0 gives 1080 x 1080, and
        // 1080 x 1500 also gives 1080 x 1080.
        int side = height == 0 ? width : width == 0 ? height : Math.min(width, height);
        setMeasuredDimension(side, side);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The old views were laid out for the old cell size, so none are passed to the rebuild.
        cells = null;
        // Reuses the last pulse so a layout change does not lose it.
        rebuild(pulseIndex);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        long now = SystemClock.uptimeMillis();
        if (cells != null) {
            for (Object cell : cells) {
                ((CellView) cell).draw(canvas, now);
            }
        }
        drawLines(canvas, now);
        // During the animation window a frame is requested every display frame. After it, only
        // blinking keeps redrawing, at the blink period; otherwise drawing waits for the next
        // invalidate.
        if (now - buildTime < ANIMATION_TIME) {
            postInvalidateOnAnimation();
        } else if (blinking) {
            postInvalidateDelayed(BLINK_PERIOD);
        }
    }

    private void drawLines(Canvas canvas, long now) {
        float size = cellSize();
        // On during even half-periods of the uptime clock. For example, now 1200 gives 2, which is
        // even, so the accent colour; now 1700 gives 3, so the stroke colour.
        boolean blinkOn = blinking && (now / BLINK_PERIOD) % 2 == 0;
        linePaint.setColor(blinkOn ? theme.getAccentColor() : theme.getStrokeColor());
        // A fortieth of a cell but at least 1 px. 100 px cells give thin lines of 2.5 px and block
        // lines of 7.5 px.
        float thin = Math.max(1F, size / 40F);
        for (int i = 0; i <= 9; i++) {
            // i = 0, 3, 6 and 9 are block borders, the outer frame included. Narrow mode draws
            // them as thin as the rest.
            boolean block = i % 3 == 0 && !gameEndNarrowLines;
            linePaint.setStrokeWidth(block ? thin * 3 : thin);
            float at = i * size;
            canvas.drawLine(at, 0, at, size * 9, linePaint);
            canvas.drawLine(0, at, size * 9, at, linePaint);
        }
    }

    // ---- touch

    private Integer cellAt(MotionEvent event) {
        float size = cellSize();
        // null when there is no board or no size yet.
        if (state == null || size <= 0) return null;
        // Truncation toward zero: x = 250 with 100 px cells gives column 2, and x = -50 gives
        // -0.5, which also truncates to 0.
        int column = (int) (event.getX() / size);
        int row = (int) (event.getY() / size);
        // Touches beyond the grid, such as x = 950 with 100 px cells, give 9 or more and are
        // ignored.
        if (column < 0 || column > 8 || row < 0 || row > 8) return null;
        return app.sudoku.model.Board.indexOf(row, column);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector's result is ignored and true is always returned, so this view keeps
        // receiving the rest of the gesture.
        detector.onTouchEvent(event);
        return true;
    }

    private final class Gestures extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // GestureDetector also calls this for the first tap of a double tap, so a double tap
            // reports a selection before onDoubleTap.
            Integer index = cellAt(e);
            if (index != null && onCellSelectedListener != null) {
                onCellSelectedListener.onCellSelected(index, getCell(index));
            }
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            Integer index = cellAt(e);
            if (index != null && onCellDoubleTappedListener != null) {
                onCellDoubleTappedListener.onCellDoubleTapped(index, getCell(index));
            }
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            Integer index = cellAt(e);
            if (index != null && onCellLongPressedListener != null) {
                // Unlike the tap listeners, only the index is passed.
                onCellLongPressedListener.onCellLongPressed(index);
            }
        }
    }
}
