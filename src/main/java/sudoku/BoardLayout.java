/*
 * Builds one CellView per board cell for a frame of the sudoku board, placing each at its grid
 * position and setting its content and highlight from the board and the layout's selection, digit,
 * invalid and pulse settings. buildCells walks the board in order, links each new view to the view
 * at the same index in the previous list, and gives at most one cell, the pulse cell, a pulse
 * animation. Other changed cells are collected and their entrance animations are started with
 * random, evenly spaced delays. The setters only store values, so they must be called before
 * buildCells to affect the views it returns.
 */
package sudoku;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import app.sudoku.candidate.Board;
import app.sudoku.candidate.GivenCell;
import app.sudoku.candidate.PencilCell;
import app.sudoku.candidate.Cell;

import geometry.Point;

import graphics.PaintSet;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * Holds the per-frame inputs for building cell views. A null selectedIndex, digit or pulseIndex
 * means nothing is selected, matched or pulsed.
 */
public final class BoardLayout {

    public static final Companion companion = new Companion(null);

    private final Board board;
    private final Point origin;
    private final float cellSize;
    private Integer selectedIndex;
    private Integer digit;
    private Integer pulseIndex;

    private boolean markFixed;
    private boolean animate;

    /**
     * Indexed by board position, one entry per cell.
     */
    private boolean[] invalid;

    private PaintSet paints;


    /**
     * Given cells get the pencil flag and their value, and get the given flag only while markFixed
     * is set. The value is set before setGiven, so setValue measures its label with the non-given
     * paint. Pencil cells show a copy of their candidates as notes and keep value 0. Any other
     * cell shows its value, and 0 means empty.
     */
    private void configureCell(CellView view, Cell cell) {
        int value = cellValue(cell);
        if (cell instanceof GivenCell) {
            view.setPencil(true);
            view.setValue(value);
            if (markFixed) {
                view.setGiven(true);
            }
        } else if (cell instanceof PencilCell) {
            view.setNotesShown(true);
            view.setNotes(new ArrayList(((PencilCell) cell).getCandidates()));
        } else {
            view.setValue(value);
        }
    }

    /**
     * The invalid array must have an entry for every board index that buildCells passes here.
     */
    private void markInvalidCell(CellView view, int i) {
        if (invalid[i]) {
            view.setState(CellView.Highlight.INVALID);
        }
    }

    /**
     * A pencil cell matches when its candidates contain the digit; any other cell matches when its
     * value equals the digit, so empty cells never match.
     */
    private void markDigitMatch(CellView view, Cell cell) {
        Integer current = this.digit;
        if (current != null) {
            int digit = current;
            boolean matches;
            if (cell instanceof PencilCell) {
                matches = ((PencilCell) cell).hasCandidate(digit);
            } else {
                Integer value = cell.getValue();
                matches = value != null && value == digit;
            }

            if (matches) {
                view.setState(CellView.Highlight.SAME_DIGIT);
            }
        }
    }

    /**
     * Called after markDigitMatch and markInvalidCell, so a selected cell ends up SELECTED even if
     * it was also invalid or matching.
     */
    private void markSelected(CellView view, int i) {
        Integer selected = selectedIndex;
        if (selected != null) {
            if (selected.equals(i)) {
                view.setState(CellView.Highlight.SELECTED);
            }
        }
    }

    private boolean hasCells(List cells) {
        return cells != null && !cells.isEmpty();
    }

    private int cellValue(Cell cell) {
        return cell.getValue() != null ? cell.getValue() : 0;
    }

    /**
     * For example, with cellSize 40, column 2 and row 1 give origin plus (80, 40).
     */
    private Point cellPosition(int index) {
        int row = app.sudoku.model.Board.rowOf(index);
        int col = app.sudoku.model.Board.columnOf(index);
        return new Point(origin.getX() + cellSize * col, origin.getY() + cellSize * row);
    }

    /**
     * Assumes a non-empty previous list has an entry at every board index i.
     */
    private CellView linkedCell(List cells, int i) {
        return cells != null && !cells.isEmpty() ? (CellView) cells.get(i) : null;
    }

    /**
     * Math.random is in [0, 1), so the result lies in [min, max]; for min 0 and max 3 it is one of
     * 0 to 3.
     */
    private int randomIndex(int min, int max) {
        if (min > max) {
            throw new IllegalArgumentException("max must be greater than min");
        }
        return (int) (Math.random() * (max - min + 1)) + min;
    }

    //Starts the entrance animations of the cells in random order, evenly staggered.
    private void animateCells(LinkedList cells, boolean firstBuild, long now) {
        // The delay step is the total spread divided by the cell count, using integer division.
        // For example, 4 cells on a first build get 500 / 4 = 125, so they start at now + 0, 125,
        // 250 and 375 in random order. Each pass removes one view and lowers remaining, so the
        // random index always stays inside the shrinking list, and the loop runs once per cell.
        int remaining = cells.size();
        if (remaining == 0) {
            return;
        }

        int speed = firstBuild ? 500 : 250;
        int frameDelay = speed / remaining;
        int end = remaining - 1;
        if (end >= 0) {
            int i = 0;
            long delay = 0;
            do {
                CellView view = (CellView) cells.remove(randomIndex(0, remaining - 1));

                view.startEntrance(delay, now);
                remaining -= 1;
                delay += frameDelay;
            } while (i++ != end);
        }

    }

    /**
     * The invalid array starts all false. Fixed-cell marking and animation are on by default.
     */
    public BoardLayout(Board board, Point boardTopLeft, float cellSize, PaintSet paints) {
        super();
        this.board = board;
        this.origin = boardTopLeft;
        this.cellSize = cellSize;
        this.paints = paints;
        this.invalid = new boolean[81];
        markFixed = true;
        animate = true;
    }

    public void setDigit(Integer digit) {
        this.digit = digit;
    }

    public void setSelected(Integer selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public final void setAnimate(boolean animate) {
        this.animate = animate;
    }

    public void setPulseIndex(Integer pulseIndex) {
        this.pulseIndex = pulseIndex;
    }

    public void setInvalid(boolean[] invalid) {
        this.invalid = invalid;
    }

    public void setMarkFixed(boolean markFixed) {
        this.markFixed = markFixed;
    }

    /**
     * Returns an empty list when there is no board. The setPaints call comes before configureCell
     * because setValue measures text with the view's paints.
     */
    public List buildCells(List cells, long now) {
       if (board == null) {
            return CollectionsKt.emptyList();
        }
        ArrayList result = new ArrayList();
        LinkedList animating = new LinkedList<>();
        // True when a previous cell list exists. animateCells receives the opposite as its firstBuild
        // flag.
        boolean hasPrevious = hasCells(cells);

        int index = 0;
        Iterator iterator = board.iterator();
        while (iterator.hasNext()) {
            Object item = iterator.next();
            // index only goes negative if it overflows past Integer.MAX_VALUE, which is reported
            // by the throw.
            if (index < 0) {
                CollectionsKt.throwIndexOverflow();
            }
            Cell cell = (Cell) item;

            int i = index;

            Point p = cellPosition(i);
            CellView view = new CellView(p, cellSize);
            view.setPaints(paints);


            CellView source = linkedCell(cells, i);
            view.setSource(source);
            configureCell(view, cell);
            markDigitMatch(view, cell);
            markInvalidCell(view, i);
            markSelected(view, i);
            Integer pulse = pulseIndex;
            // The pulsed cell skips the entrance list, so it never gets both animations. Other
            // cells animate when their highlight or value changed against the linked view, or, on
            // a first build, when they are not empty.
            if (pulse != null && i == pulse && animate) {
                view.startPulse(now);
            } else {
                if (view.needsRedraw() || view.differsFromSource() || !hasPrevious && !cell.isEmpty()) {
                    animating.add(view);
                }
            }

            result.add(view);

            index++;
        }


        //Animate cell entrances (not from pulse)
        if (animate) {
            animateCells(animating, !hasPrevious, now);
        }

        return result;
    }

    /**
     * Holds no state; the public constructor ignores its marker argument and delegates to the
     * private one.
     */
    public static final class Companion {
        private Companion() {
            super();
        }

        public Companion(DefaultConstructorMarker $constructor_marker) {
            this();
        }
    }
}
