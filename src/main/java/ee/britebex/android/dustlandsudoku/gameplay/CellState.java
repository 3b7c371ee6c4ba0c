/*
 * Records one undo step: the index and prior Cell of the changed square, plus a map from cell
 * index to the pencil digit removed there. Map keys are unique, so each other cell records at most
 * one removed mark. The map and the Cell are held as passed, without copies.
 */
package ee.britebex.android.dustlandsudoku.gameplay;

import java.util.Map;

import app.sudoku.candidate.Cell;

/**
 * One undo step: a cell as it was before a move, and the pencil marks (index -> digit) the move
 * removed from other cells.
 */
public class CellState {
    private final int cellIndex;
    private final Cell cell;
    private final Map<Integer, Integer> removedPencilValues;

    public CellState(int cellIndex, Cell cell, Map<Integer, Integer> removedPencilValues) {
        this.cellIndex = cellIndex;
        this.cell = cell;
        this.removedPencilValues = removedPencilValues;
    }

    public int getCellIndex() {
        return cellIndex;
    }

    public Cell getCell() {
        return cell;
    }

    public Map<Integer, Integer> getRemovedPencilValues() {
        return removedPencilValues;
    }
}
