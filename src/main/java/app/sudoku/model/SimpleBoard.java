package app.sudoku.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A sudoku board. Consists of 81 cells arranged in a 9x9 grid. The cells contain integers from 0 to 9, with 0 representing an empty
 * cell. 9 rows, columns and 3x3 blocks do not allow duplicate numbers. The cell's can be initially empty, enabling us to represent
 * Puzzle states with this class.
 */
public class SimpleBoard extends ValidatedBoard<Integer> {

    public SimpleBoard() {
        super();
    }

    /**
     * Keeps the given list itself as storage; it must hold exactly CELLS entries or setCells
     * throws.
     */
    public SimpleBoard(List cells) {
        super();
        setCells(cells);
    }

    /**
     * Copies cell by cell into a new board, so the copy gets its own list; null cells stay null.
     */
    public SimpleBoard copy() {
        SimpleBoard b = new SimpleBoard();
        List cells = getCells();
        for (int i = 0; i < cells.size(); i++) {
            b.setCell((cells.get(i) != null ? (((Integer) cells.get(i))) : null), i);
        }
        return b;
    }

    @Override
    protected Integer cellValue(Object o) {
        return normalize((Integer) o);
    }

    protected Integer normalize(Integer i) {
        return i;
    }

    /**
     * Null and 0 both count as empty, as in isFull and isValidGroup. Indices come out in ascending
     * order.
     */
    public List emptyCellIndices() {
        List<Integer> indices = new ArrayList<Integer>();
        for (int i = 0; i < CELLS; i++) {
            if (getCell(i) == null || getCell(i) == 0) {
                indices.add(i);
            }
        }
        return indices;
    }

    private static boolean isEmptyCell(Integer val) {
        return (val == null || val == 0);
    }

    /**
     * Null and 0 are interchangeable, so a board holding nulls equals one holding zeros in the
     * same cells.
     */
    private static boolean cellsEqual(Integer val1, Integer val2) {
        if (isEmptyCell(val1) && isEmptyCell(val2)) {
            return true;
        } else if (isEmptyCell(val1) || isEmptyCell(val2)) {
            return false;
        } else {
            return val1.equals(val2);
        }
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof SimpleBoard)) {
            return false;
        }
        SimpleBoard ss = (SimpleBoard) other;
        for (int i = 0; i < CELLS; i++) {
            if (!cellsEqual(getCell(i), ss.getCell(i))) {
                return false;
            }
        }
        return true;
    }
}
