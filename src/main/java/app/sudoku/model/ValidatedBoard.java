/*
 * Adds sudoku rule checks to Board. Subclasses say how a stored cell becomes an Integer, and null
 * or 0 counts as empty. The checks look for a repeated non-empty value within rows, columns and
 * blocks. isSolved requires that every cell is filled and that every group passes.
 */
package app.sudoku.model;

import java.util.List;

public abstract class ValidatedBoard<T> extends Board<T> {
    /**
     * Compares each non-empty value with every later one in the group, so empty cells never
     * conflict and an empty group passes.
     */
    private boolean isValidGroup(List vals) {
        int n = vals.size();
        for (int i = 0; i < n; i++) {
            Integer val = cellValue(vals.get(i));
            if (val != null && val != 0) {
                for (int j = i + 1; j < n; j++) {
                    Integer comp = cellValue(vals.get(j));
                    if (comp != null && comp != 0) {
                        if (val == comp) {
                            return false;
                        }
                    }
                }
            }
        }
        return true;
    }

    protected abstract Integer cellValue(Object o);

    /**
     * Any cell whose value is null or 0 after cellValue makes the board not full.
     */
    public boolean isFull() {
        for (int i = 0; i < CELLS; i++) {
            Integer val = cellValue(getCell(i));
            if (val == null || val == 0) {
                return false;
            }
        }
        return true;
    }

    public boolean isSolved() {
        if (!isFull()) {
            return false;
        }
        if (!areGroupsValid()) {
            return false;
        }
        return true;
    }

    public boolean areGroupsValid() {
        for (int i = 0; i < N; i++) {
            if (!isValidGroup(row(i))) {
                return false;
            }
        }
        for (int i = 0; i < N; i++) {
            if (!isValidGroup(column(i))) {
                return false;
            }
        }
        for (int i = 0; i < N; i++) {
            if (!isValidGroup(block(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Converts the flat index to a row and a column first, so an index outside 0 to 80 throws.
     */
    public boolean isCellValid(int index) {
        int column = Board.columnOf(index);
        int row = Board.rowOf(index);
        return isCellValidAt(row, column);
    }

    /**
     * Checks the cell's whole row, column and block, so a repeat anywhere in those groups fails,
     * even one that does not involve this cell.
     */
    public boolean isCellValidAt(int row, int column) {
        if (!isValidGroup(row(row))) {
            return false;
        }
        if (!isValidGroup(column(column))) {
            return false;
        }
        int block = Board.blockOfCell(row, column);
        if (!isValidGroup(block(block))) {
            return false;
        }
        return true;
    }
}
