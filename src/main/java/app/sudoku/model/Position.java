/*
 * Holds a board cell's column and row. The constructor takes the column first, then the row.
 */
package app.sudoku.model;

/**
 * A cell's place on the board: x is the column, y is the row.
 */
public class Position {
    private final int x;
    private final int y;

    public Position(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public int row() {
        return y;
    }

    public int column() {
        return x;
    }
}
