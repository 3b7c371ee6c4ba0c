/*
 * Stores 81 cells in one row-major list and gives views of it by row, column and 3x3 block. Static
 * helpers convert between flat indices, row/column pairs and block numbers. The list starts as 81
 * nulls; setCells can replace it whole after checking its size, and getCell and setCell read and
 * write it directly. The List views are new lists, so changing them leaves the board untouched.
 * The Map views key each value by its flat index.
 */
package app.sudoku.model;

import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;

/**
 * A sudoku board. Consists of 81 cells arranged in a 9x9 grid, addressable by row, column and 3x3 block.
 */
public abstract class Board<T> implements Iterable<T> {
    @Override
    public String toString() {
        // Prints nine lines of nine comma-separated values, with null cells shown as 0; the
        // counter i walks the list in the same row-major order.
        String str = "";
        int i = 0;
        for (int r = 0; r < N; r++) {
            for (int c = 0; c < N; c++) {
                str += (cells.get(i) == null ? "0" : cells.get(i)
                                                          .toString()) + ", ";
                i++;
            }
            str += "\n";
        }
        return str;
    }

    public List column(int columnIndex) {
        if (columnIndex < 0 || columnIndex >= COLUMNS) {
            throw new ArrayIndexOutOfBoundsException("There is no column with index " + columnIndex + ".");
        }
        List column = new ArrayList();
        // Takes every ninth cell from the column index on; column 2 gives indices 2, 11, 20, up to
        // 74.
        for (int i = columnIndex; i < CELLS; i += N) {
            column.add(cells.get(i));
        }
        return column;
    }

    public Map columnMap(int columnIndex) {
        if (columnIndex < 0 || columnIndex >= COLUMNS) {
            throw new ArrayIndexOutOfBoundsException("There is no column with index " + columnIndex + ".");
        }
        Map column = new HashMap();
        // Same indices as column, with each value keyed by its flat index; column 0 gives keys 0,
        // 9, up to 72.
        for (int i = columnIndex; i < CELLS; i += N) {
            column.put(i, cells.get(i));
        }
        return column;
    }

    public List row(int rowIndex) {
        // The row bound is checked against COLUMNS, which equals N, so rows 0 to 8 pass.
        if (rowIndex < 0 || rowIndex >= COLUMNS) {
            throw new ArrayIndexOutOfBoundsException("There is no row with index " + rowIndex + ".");
        }
        List row = new ArrayList();
        // Row 3 covers indices 27 up to, but not including, 36.
        int max = rowIndex * N + N;
        for (int i = rowIndex * N; i < max; i++) {
            row.add(cells.get(i));
        }
        return row;
    }

    public Map rowMap(int rowIndex) {
        if (rowIndex < 0 || rowIndex >= COLUMNS) {
            throw new ArrayIndexOutOfBoundsException("There is no row with index " + rowIndex + ".");
        }
        Map row = new HashMap();
        int max = rowIndex * N + N;
        for (int i = rowIndex * N; i < max; i++) {
            row.put(i, cells.get(i));
        }
        return row;
    }

    protected List<T> getCells() {
        return this.cells;
    }

    /**
     * No bounds check here; an index outside the list fails in the List itself.
     */
    public T getCell(int index) {
        return cells.get(index);
    }

    public void setCell(T val, int index) {
        cells.set(index, val);
    }

    /**
     * Row-major flattening: row 2, column 5 gives 2 × 9 + 5 = 23.
     */
    public static int indexOf(int row, int column) {
        if (row < 0 || row >= N) {
            throw new ArrayIndexOutOfBoundsException("Row index out of bounds: " + row + ". [0 - 8]");
        }
        if (column < 0 || column >= N) {
            throw new ArrayIndexOutOfBoundsException("Column index out of bounds: " + column + ". [0 - 8]");
        }
        return row * N + column;
    }

    /**
     * Integer division: index 23 gives row 2.
     */
    public static int rowOf(int index) {
        if (index < 0 || index >= CELLS) {
            throw new ArrayIndexOutOfBoundsException("Index out of bounds: " + index + ".");
        }
        return index / N;
    }

    /**
     * Remainder: index 23 gives column 5.
     */
    public static int columnOf(int index) {
        if (index < 0 || index >= CELLS) {
            throw new ArrayIndexOutOfBoundsException("Index out of bounds: " + index + ".");
        }
        return index % N;
    }

    public static int indexOfPosition(Position p) {
        return indexOf(p.row(), p.column());
    }

    /**
     * Blocks and positions inside a block both count from 0 to 8, left to right and then top to
     * bottom, with block side sqrt(9) = 3. Block 5, position 4 gives 1 × 27 + 2 × 3 + (1 × 9 + 1)
     * = 43, which is row 4, column 7.
     */
    public static int indexInBlock(int blockIndex, int indexInBlock) {
        if (blockIndex < 0 || blockIndex >= N) {
            throw new InvalidParameterException("Block index out of bounds: " + blockIndex + ".");
        }
        if (indexInBlock < 0 || indexInBlock >= N) {
            throw new InvalidParameterException("Within block index out of bounds: " + indexInBlock + ".");
        }
        // first cell of the block plus the cell's offset inside the block
        return blockIndex / (int) Math.sqrt(N) * (N * (int) Math.sqrt(N)) +
               blockIndex % (int) Math.sqrt(N) * (int) Math.sqrt(N) +
               (indexInBlock / (int) Math.sqrt(N) * N + indexInBlock % (int) Math.sqrt(N));
    }

    public static int blockOfIndex(int index) {
        if (index < 0 || index >= CELLS) {
            throw new ArrayIndexOutOfBoundsException("Index out of bounds: " + index + ".");
        }
        // The block row is index / 27 times 3, and the block column is the cell's column / 3;
        // index 43 gives 1 × 3 + 7 / 3 = 5.
        return index / (N*(int) Math.sqrt(N)) * ((int) Math.sqrt(N)) + index % N / (int) Math.sqrt(N);
    }

    public static int blockOfCell(int row, int column) {
        return blockOfIndex(Board.indexOf(row, column));
    }

    public List block(int blockIndex) {
        if (blockIndex < 0 || blockIndex >= N) {
            throw new ArrayIndexOutOfBoundsException("There is no block with index " + blockIndex + ".");
        }
        List block = new ArrayList();
        int row = blockIndex/(int) Math.sqrt(N);
        // The block's top-left cell: block 5 starts at 1 × 27 + 2 × 3 = 33.
        int index = row * (N * (int) Math.sqrt(N)) + (blockIndex % (int) Math.sqrt(N)) * (int) Math.sqrt(N);
        while (block.size() < N) {
            block.add(cells.get(index));
            // after the last cell of a block row, jump to the first cell of the next block row
            if (index % 3 == 2) {
                // A row has 9 cells and 9 is a multiple of 3, so index % 3 equals column % 3 and
                // the test fires on the block's third column. Adding 9 − 2 = 7 then moves from,
                // for example, 35 to 42.
                index = index + N - ((int) Math.sqrt(N) -1);
            } else {
                index++;
            }
        }
        return block;
    }

    /**
     * Does the same walk as block, but counts cells with i to find every third one, and keys each
     * value by its flat index.
     */
    public Map blockMap(int blockIndex) {
        if (blockIndex < 0 || blockIndex >= N) {
            throw new ArrayIndexOutOfBoundsException("There is no block with index " + blockIndex + ".");
        }
        int row = blockIndex/(int) Math.sqrt(N);
        Map block = new HashMap();
        int index = row * (N * (int) Math.sqrt(N)) + (blockIndex % (int) Math.sqrt(N)) * (int) Math.sqrt(N);
        int i = 0;
        while (i < N) {
            block.put(index, cells.get(index));
            i++;
            if (i % 3 == 0) {
                index = index + N - ((int) Math.sqrt(N) -1);
            } else {
                index++;
            }
        }
        return block;
    }

    @Override
    public Iterator<T> iterator() {
        return new Board.CellIterator();
    }

    public Board() {
        super();
        // The cells exist before any subclass constructor body runs, so a new board reads null in
        // every cell.
        cells = createCells();
    }

    private List<T> cells;

    private List createCells() {
        List cells = new ArrayList();
        for (int i = 0; i < CELLS; i++) {
            cells.add(null);
        }
        return cells;
    }

    /**
     * Only the size is checked. The given list becomes the board's storage, so later setCell calls
     * write into that same list.
     */
    protected void setCells(List cells) {
        if (cells.size() != CELLS) {
            throw new InvalidParameterException("State has wrong number of cells. (" + cells.size() + " given, " + CELLS + " needed)");
        }
        this.cells = cells;
    }

    /**
     * Yields cells 0 to 80 in row-major order through getCell; remove always throws.
     */
    private class CellIterator implements Iterator<T> {
        private int index = 0;

        @Override
        public boolean hasNext() {
            return index < CELLS;
        }

        @Override
        public T next() {
            if (!hasNext()) {
                throw new NoSuchElementException();
            }
            return getCell(index++);
        }

        @Override
        public void remove() {
            throw new UnsupportedOperationException();
        }
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof Board)) {
            return false;
        }
        Board ss = (Board) other;
        return (cells != null ? cells.equals(ss.cells) : ss.cells == null);
    }

    @Override
    public int hashCode() {
        return cells != null ? cells.hashCode() : 0;
    }

    public static final int COLUMNS = 9;

    /**
     * N is the side length and the number of cells in each row, column and block; the block math
     * takes sqrt(N) = 3 as the block side.
     */
    public static final int N = 9;

    /**
     * Equals N × N; it sizes the cell list and bounds every flat-index check.
     */
    public static final int CELLS = 81;

}
