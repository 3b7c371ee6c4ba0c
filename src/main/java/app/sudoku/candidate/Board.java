/*
 * Holds a Sudoku grid of Cells together with a Difficulty, converts it to and from a
 * semicolon-separated string, and reports rule conflicts. parse expects the difficulty name
 * followed by 81 cell strings and hands each one to GivenCell, PenCell or PencilCell according to
 * its leading tag. toString writes the same layout, so the two round-trip. findConflicts runs
 * findDuplicates over every column, row and block list and maps each hit back to a grid index.
 * isConsistent separately checks entered pen digits against their expected digits.
 */
package app.sudoku.candidate;

import app.sudoku.engine.Difficulty;
import app.sudoku.model.Position;
import app.sudoku.model.ValidatedBoard;
import java.security.InvalidParameterException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class Board extends ValidatedBoard<Cell> {

    private Difficulty difficulty;

    public Board(Difficulty difficulty) {
        this.difficulty = difficulty;
    }

    public static Board parse(String str) {
        String[] segments = str.split(";");
        // 82 segments is one difficulty segment plus 81 cell segments.
        if (segments.length != 82)
            throw new InvalidParameterException("Invalid number (" + segments.length + ") of cell segments.");

        Difficulty difficulty = Difficulty.valueOf(segments[0]);
        Board board = new Board(difficulty);
        for (int i = 1; i < segments.length; i++) {
            // Segment 0 holds the difficulty, so segment i describes cell i - 1.
            int index = i - 1;
            Cell cell;
            String cellType = firstSegment(segments[i]);
            // Tags are matched exactly, so "PPC,3,1,2" goes to PencilCell even though PencilCell
            // extends PenCell; the error message reports the segment index i, not the cell index.
            if (cellType.equals("LC")) {
                cell = GivenCell.parse(segments[i]);
            } else if (cellType.equals("PC")) {
                cell = PenCell.parse(segments[i]);
            } else if (cellType.equals("PPC")) {
                cell = PencilCell.parse(segments[i]);
            } else
                throw new InvalidParameterException("Invalid identity string at index " + i + ".");
            board.setCell(cell, index);
        }
        return board;
    }

    private static String firstSegment(String str) {
        String[] segs = str.split(",");
        // An empty segment gives "", which matches no tag and is rejected by parse.
        return segs[0];
    }

    // Returns the list indices of all cells whose digit appears more than once.
    private HashSet findDuplicates(List cellList) {
        HashSet result = new HashSet();
        HashMap digits = new HashMap();
        int len = cellList.size();
        for (int i = 0; i < len; i++) {
            Integer digit = ((Cell) cellList.get(i)).getValue();
            // Empty cells (null or 0) are skipped, so pencil cells, whose value is always null,
            // never conflict.
            if (digit == null || digit == 0) continue;
            // Only the first index of each digit is stored; with the same digit at indices 1, 4
            // and 7 the set ends as {1, 4, 7}, because the set absorbs the repeated 1.
            if (digits.containsKey(digit)) {
                result.add(i);
                result.add(digits.get(digit));
            } else {
                digits.put(digit, i);
            }

        }
        return result;
    }

    @Override
    protected Integer cellValue(Object cell) {
        // Adapts the untyped hook from ValidatedBoard to getCellValue.
        return getCellValue((Cell) cell);
    }

    public Difficulty getDifficulty() {
        return difficulty;
    }

    protected Integer getCellValue(Cell cell) {
        Integer value = cell.getValue();
        return value;
    }

    public boolean isConsistent() {
        List cells = getCells();
        for (Object o : cells) {
            Cell cell = (Cell) o;
            // Only pen cells are checked, and GivenCells are ignored; pencil cells pass the
            // instanceof test but are skipped as empty.
            if (cell instanceof PenCell) {
                PenCell penCell = (PenCell) cell;
                if (!penCell.isEmpty()) {
                    // The Integer value is unboxed before it is compared with the int supposed
                    // value, so the comparison is by number.
                    if (penCell.getValue() != penCell.getSupposedValue()) return false;
                }
            }
        }
        return true;
    }

    public HashSet findConflicts() {
        HashSet result = new HashSet();

        for (int x = 0; x < 9; x++) {
            // The code treats a column list index as the row coordinate y; the row loop below
            // treats the index as x.
            List c = column(x);
            HashSet set = findDuplicates(c);
            for (Object o : set) {
                Integer y = (Integer) o;
                int pos = indexOfPosition(new Position(x, y));
                result.add(pos);
            }
        }
        for (int y = 0; y < 9; y++) {
            List c = row(y);
            HashSet set = findDuplicates(c);
            for (Object o : set) {
                Integer x = (Integer) o;
                int pos = indexOfPosition(new Position(x, y));
                result.add(pos);
            }
        }
        for (int block = 0; block < 9; block++) {
            List c = block(block);
            HashSet set = findDuplicates(c);
            for (Object o : set) {
                int i = (Integer) o;
                // A block position is mapped back to a grid index through indexInBlock.
                int pos = indexInBlock(block, i);
                result.add(pos);
            }
        }

        // The result holds grid indices, so a cell that conflicts in its row, column and block
        // appears only once.
        return result;
    }

    @Override
    public String toString() {
        String str = this.difficulty + ";";
        // Writes exactly the 81 cells that parse requires, with no trailing separator.
        for (int i = 0; i < 81; i++) {
            Cell cell = this.getCells().get(i);
            str += cell.toString();
            if (i < 80) str += ";";
        }
        return str;
    }

    public List<Cell> getRowCells(int rowIndex) {
        return row(rowIndex);
    }

    public List<Cell> getColumnCells(int columnIndex) {
        return column(columnIndex);
    }

    public List<Cell> getBlockCells(int blockIndex) {
        return block(blockIndex);
    }

    public Map<Integer, Cell> getRowCellMap(int rowIndex) {
        return rowMap(rowIndex);
    }

    public Map<Integer, Cell> getColumnCellMap(int columnIndex) {
        return columnMap(columnIndex);
    }

    public Map<Integer, Cell> getBlockCellMap(int blockIndex) {
        return blockMap(blockIndex);
    }
}
