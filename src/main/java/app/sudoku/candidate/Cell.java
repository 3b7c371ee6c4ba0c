/*
 * Base of all grid cells: subclasses supply the digit, and null or 0 count as empty.
 */
package app.sudoku.candidate;

public abstract class Cell {

    public abstract Integer getValue();

    public boolean isEmpty() {
        return getValue() == null || getValue() == 0;
    }

}
