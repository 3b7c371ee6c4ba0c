/*
 * Applies human-style Sudoku deduction rules to a candidate board of given, pen and pencil cells,
 * all through static methods. computeCandidates turns each empty cell into a pencil cell that
 * lists the digits not yet used in its row, column and block. simplify, applyLockedCandidates,
 * applyBoxLockedDigits, applyPairs and applyTriples then place pen values or prune candidates.
 * Each of them repeats passes until one changes nothing and returns whether any pass did.
 * findSingle and findRandomCandidate only report a cell index and leave the board unchanged. Units
 * are passed around as maps from board index to Cell, and the pair and triple rules share one
 * per-unit driver through the Strategy type.
 */
package app.sudoku.engine;

import app.sudoku.candidate.Board;
import app.sudoku.candidate.Cell;
import app.sudoku.candidate.GivenCell;
import app.sudoku.candidate.PenCell;
import app.sudoku.candidate.PencilCell;
import android.util.Pair;

import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class SudokuSolver {

    /**
     * Digits 1 to 9. The counting arrays below use slot digit - 1 and are sized by this array's
     * length.
     */
    private static final int[] DIGITS = {1, 2, 3, 4, 5, 6, 7, 8, 9};

    /**
     * Returns the shared array itself, not a copy, so callers only read it; shuffledList copies it
     * before shuffling.
     */
    static int[] getDigits() {
        return DIGITS;
    }

    /**
     * Removes every digit in candidates from each pencil cell of the unit whose board index is not
     * in exceptCellIndices. Returns true if any removeCandidate call reported a removal. The
     * autoboxed map key is compared by value against the Integer indices in the exception list.
     */
    static boolean eliminateFromOtherCells(Map cells, List candidates, List exceptCellIndices) {
        boolean changed = false;
        for (Map.Entry<Integer, Cell> nextCell : (Set<Map.Entry<Integer, Cell>>) cells.entrySet()) {
            int cellIndex = nextCell.getKey();
            Cell cell = nextCell.getValue();

            if (exceptCellIndices.contains(cellIndex)) continue;

            // Given and pen cells carry no candidates, so only pencil cells are pruned.
            if (!(cell instanceof PencilCell)) continue;

            PencilCell pencil = (PencilCell) cell;
            for (Integer digit : (List<Integer>) candidates) {
                if (pencil.removeCandidate(digit)) {
                    changed = true;
                }
            }

        }
        return changed;
    }

    /**
     * One unit-level rule in its naked and hidden forms. Each method gets one unit as a map from
     * board index to Cell, edits candidates through the cells, and returns true when a candidate
     * was removed.
     */
    private static abstract class Strategy {

        abstract boolean findHidden(Map cells, Board board);

        abstract boolean findNaked(Map cells, Board board);
    }

    /**
     * Pair rules for a unit: naked pairs prune the other cells, while hidden pairs prune the two
     * pair cells themselves.
     */
    private static class PairStrategy extends Strategy {

        @Override
        public boolean findHidden(Map cells, Board board) {
            boolean changed = false;

            // find locations for each digit among cells
            // find positions with Hidden Pairs
            List<Pair> digitLocations = new ArrayList<>();
            // Collects each digit that appears as a candidate in exactly two pencil cells,
            // together with those two board indices in the map's iteration order.
            for (int i = 0; i < getDigits().length; i++) {
                // find location of double candidates for each digit
                int digit = getDigits()[i];
                List<Integer> cellIndices = new ArrayList<>();
                for (Map.Entry<Integer, Cell> nextCell : (Set<Map.Entry<Integer, Cell>>) cells.entrySet()) {
                    int cellIndex = nextCell.getKey();
                    Cell cell = nextCell.getValue();

                    if (!(cell instanceof PencilCell)) continue;

                    if (!(((PencilCell) cell).getCandidates().contains(digit))) continue;

                    cellIndices.add(cellIndex);
                }
                // A digit found in one cell, or in three or more, cannot form a hidden pair. For
                // example, digit 4 seen only in cells 10 and 19 is kept as (4, [10, 19]).
                if (cellIndices.size() == 2) {
                    digitLocations.add(new Pair(digit, cellIndices));
                }
            }


            // reduce hidden pairs to their two digits
            for (int i = 0; i < digitLocations.size(); i++) {
                int digit = (int) digitLocations.get(i).first;
                List<Integer> firstDigitLocations = (List<Integer>) digitLocations.get(i).second;
                for (int j = i + 1; j < digitLocations.size(); j++) {
                    int otherDigit = (int) digitLocations.get(j).first;
                    List<Integer> otherDigitLocations = (List<Integer>) digitLocations.get(j).second;
                    // Two digits confined to the same two cells form a hidden pair. Both lists
                    // come from one map iteration, so the same cells give equal lists in the same
                    // order. For digits 4 and 7 both at [10, 19], each of those cells is cut down
                    // to 4 and 7.
                    if (firstDigitLocations.equals(otherDigitLocations)) {
                        // Hidden Pairs found! remove all other digits
                        for (Integer cellIndex : firstDigitLocations) {
                            // The cell is fetched from the board for editing. It is a pencil cell
                            // because its index was collected from one.
                            PencilCell pencil = (PencilCell) board.getCell(cellIndex);
                            // A cell with exactly two candidates already holds only the pair, so
                            // it is left alone and is not counted as a change.
                            if (pencil.getCandidates().size() > 2) {
                                pencil.clearCandidates();
                                pencil.addCandidate(digit);
                                pencil.addCandidate(otherDigit);
                                changed = true;
                            }
                        }
                    }
                }
            }
            return changed;
        }

        @Override
        public boolean findNaked(Map cells, Board board) {
            // find cells with exactly two candidates
            List<Pair> doubleCandidateLocation = new ArrayList<>();

            // Collects bivalue pencil cells together with the cells themselves, so their candidate
            // lists can be compared directly.
            for (Map.Entry<Integer, Cell> nextCell : (Set<Map.Entry<Integer, Cell>>) cells.entrySet()) {
                int cellIndex = nextCell.getKey();
                Cell cell = nextCell.getValue();

                if (!(cell instanceof PencilCell)) continue;

                PencilCell pencilCell = (PencilCell) cell;
                if (pencilCell.getCandidates().size() == 2) {
                    doubleCandidateLocation.add(new Pair(cellIndex, pencilCell));
                }
            }

            // A naked pair needs at least two bivalue cells.
            if (doubleCandidateLocation.size() <= 1) {
                return false;
            }

            boolean changed = false;

            // remove naked pair candidates from the other cells
            for (int i = 0; i < doubleCandidateLocation.size(); i++) {
                int firstCellIndex = (int) doubleCandidateLocation.get(i).first;
                PencilCell firstPencil = (PencilCell) doubleCandidateLocation.get(i).second;
                for (int j = i + 1; j < doubleCandidateLocation.size(); j++) {
                    int otherCellIndex = (int) doubleCandidateLocation.get(j).first;
                    PencilCell otherPencil = (PencilCell) doubleCandidateLocation.get(j).second;

                    // List.equals compares element by element, so the two cells must list the same
                    // two digits in the same order to match. For example, if cells 3 and 5 both
                    // hold {2, 8}, then 2 and 8 are removed from every other pencil cell of the
                    // unit.
                    if (firstPencil.getCandidates().equals(otherPencil.getCandidates())) {
                        // Naked Pairs found! remove these digits from the other cells
                        List<Integer> nakedPairIndices = Arrays.asList(firstCellIndex, otherCellIndex);
                        // Both pair cells are excluded from the elimination, so the first cell's
                        // list passed here is never edited while it is in use.
                        if (eliminateFromOtherCells(cells, firstPencil.getCandidates(), nakedPairIndices)) {
                            changed = true;
                        }
                    }
                }
            }
            return changed;
        }
    }

    /**
     * Triple rules. A triple may include cells, or digits, that cover only two of its three
     * members.
     */
    private static class TripleStrategy extends Strategy {

        /**
         * Builds every ordered triple of distinct indices below total, so each unordered set
         * appears six times. A total of 4 gives 4*3*2 = 24 lists; a total below 3 gives an empty
         * list.
         */
        private static List<List> combinations(int total) {
            List<List> result = new ArrayList<>();
            for (int i = 0; i < total; i++) {
                for (int j = 0; j < total; j++) {
                    for (int k = 0; k < total; k++) {
                        if (i != j && j != k && i != k) {
                            result.add(Arrays.asList(i, j, k));
                        }
                    }
                }
            }
            return result;
        }

        @Override
        public boolean findHidden(Map cells, Board board) {
            // find cell locations for every candidate
            // [ { candidate : [cell locations] }]
            List<Pair> candidateLoc = new ArrayList<>();
            // Keeps each digit that appears as a candidate in two or three pencil cells of the
            // unit, together with those cells' board indices.
            for (int i = 0; i < getDigits().length; i++) {
                int digit = getDigits()[i]; // {1 .. 9}
                List<Integer> cellIndices = new ArrayList<>();
                // loop over the unit's cells to find positions of the digit
                for (Map.Entry<Integer, Cell> nextCell : (Set<Map.Entry<Integer, Cell>>) cells.entrySet()) {
                    int cellIndex = nextCell.getKey();
                    Cell cell = nextCell.getValue();

                    if (!(cell instanceof PencilCell)) continue;

                    if (!(((PencilCell) cell).getCandidates().contains(digit))) continue;

                    cellIndices.add(cellIndex);
                }
                if (cellIndices.size() == 3 || cellIndices.size() == 2) {
                    candidateLoc.add(new Pair(digit, cellIndices));
                }
            }

            // At least three qualifying digits are needed to form any triple.
            if (candidateLoc.size() < 3) {
                return false;
            }

            boolean changed = false;

            // all ordered combinations of three digits
            List<List> candidates = combinations(candidateLoc.size());
            // for each triple
            for (List<Integer> combo : candidates) {
                // join index location for each candidate
                List<Integer> allCellIndices = new ArrayList<>();
                // Takes the union of the cells of the three chosen digits. A hidden triple exists
                // only when they span exactly three cells.
                for (int pairIndex : combo) {
                    List<Integer> cellLoc = (List<Integer>) candidateLoc.get(pairIndex).second;
                    for (Integer cellIndex : cellLoc) {
                        if (!allCellIndices.contains(cellIndex)) {
                            allCellIndices.add(cellIndex);
                        }
                    }
                }
                if (allCellIndices.size() != 3) {
                    continue;
                }
                // Records each triple cell's candidate count before clearing it, so that dropped
                // extra candidates can be detected afterwards.
                Map<Integer, Integer> allCandidatesFreq = new HashMap<>();

                // remember candidate counts and clear the candidates
                for (Integer cellIndex : (List<Integer>) allCellIndices) {
                    PencilCell pencil = (PencilCell) board.getCell(cellIndex);
                    allCandidatesFreq.put(cellIndex, pencil.getCandidates().size());
                    // Each cell is emptied and then refilled with only the triple digits it held,
                    // which drops every other candidate.
                    pencil.clearCandidates();
                }

                // reduce frequency as we see candidates
                for (int pairIndex : combo) {
                    // Each re-added digit lowers its cell's count by one, so a cell that held only
                    // triple digits ends at zero. For example, a cell with {1, 4, 7, 9} and triple
                    // digits 4, 7 and 9 ends with 4 - 3 = 1, meaning candidate 1 was dropped.
                    int digit = (int) candidateLoc.get(pairIndex).first;
                    for (Integer cellIndex : (List<Integer>) candidateLoc.get(pairIndex).second) {
                        PencilCell pencil = (PencilCell) board.getCell(cellIndex);
                        int count = allCandidatesFreq.get(cellIndex) - 1;
                        allCandidatesFreq.remove(cellIndex);
                        allCandidatesFreq.put(cellIndex, count);
                        pencil.addCandidate(digit);
                    }
                }

                // Any nonzero remainder means some cell lost a candidate, and that is reported as
                // a change. The later orderings of the same triple then find only triple digits
                // and leave every count at zero.
                boolean changedAll = true;
                for (Map.Entry<Integer, Integer> nextCount : allCandidatesFreq.entrySet()) {
                    if (nextCount.getValue() != 0) {
                        changedAll = false;
                    }
                }
                if (!changedAll) {
                    changed = true;
                }
            }

            return changed;
        }

        @Override
        public boolean findNaked(Map cells, Board board) {
            boolean changed = false;
            List<Pair> candidateLoc = new ArrayList<>();
            // Collects pencil cells with two or three candidates as possible naked-triple members.
            for (Map.Entry<Integer, Cell> nextCell : (Set<Map.Entry<Integer, Cell>>) cells.entrySet()) {
                int cellIndex = nextCell.getKey();
                Cell cell = nextCell.getValue();

                if (!(cell instanceof PencilCell)) continue;

                PencilCell pencil = (PencilCell) cell;
                int numberOfCandidates = pencil.getCandidates().size();
                if (numberOfCandidates != 3 && numberOfCandidates != 2) {
                    continue;
                }
                candidateLoc.add(new Pair(cellIndex, pencil));
            }

            // At least three such cells are needed, and each ordered triple of them is tested.
            if (candidateLoc.size() > 2) {
                List<List> candidates = combinations(candidateLoc.size());
                // for each triple
                for (List<Integer> combo : candidates) {
                    // join index location for each candidate
                    List<Integer> allCellIndices = new ArrayList<>();
                    List<Integer> allCandidates = new ArrayList<>();
                    for (int pairIndex : combo) {
                        allCellIndices.add((int) candidateLoc.get(pairIndex).first);

                        PencilCell pencil = (PencilCell) candidateLoc.get(pairIndex).second;
                        for (int candidate : pencil.getCandidates()) {
                            if (!allCandidates.contains(candidate)) {
                                allCandidates.add(candidate);
                            }
                        }
                    }

                    // Three cells whose candidates together hold exactly three digits form a naked
                    // triple, so those digits are removed from the rest of the unit. For example,
                    // {1,5}, {5,9} and {1,9} unite to [1,5,9].
                    if (allCandidates.size() == 3) {
                        // if combination of candidates are 3 found a naked triple
                        // remove candidates from other cells
                        if (eliminateFromOtherCells(cells, allCandidates, allCellIndices)) {
                            changed = true;
                        }
                    }
                }
            }
            return changed;
        }
    }

    /**
     * Column (0-2) of a 3x3 grid position numbered row by row. It is used both for a cell's place
     * inside a block and for a block's place on the board; for example, 7 gives column 1.
     */
    private static int boxColumnOf(int index) {
        return index % 3;
    }

    /**
     * Row (0-2) under the same numbering; for example, 7 gives row 2.
     */
    private static int boxRowOf(int index) {
        return index / 3;
    }

    /**
     * Removes digit from every pencil cell in the row, column and block of cellIndex, using the
     * model Board helpers to map the index to its units. Cells that appear in two of these lists
     * are visited twice. Callers replace the cell itself with a pen cell first, so the pencil
     * check skips it.
     */
    private static void removeCandidateFromPeers(int digit, int cellIndex, Board board) {
        int row = app.sudoku.model.Board.rowOf(cellIndex);
        int col = app.sudoku.model.Board.columnOf(cellIndex);
        int block = app.sudoku.model.Board.blockOfIndex(cellIndex);

        List<Cell> pencilDeps = new ArrayList<>();
        pencilDeps.addAll(board.getRowCells(row));
        pencilDeps.addAll(board.getColumnCells(col));
        pencilDeps.addAll(board.getBlockCells(block));

        for (Cell cell : pencilDeps) {
            if (!(cell instanceof PencilCell)) continue;
            ((PencilCell) cell).removeCandidate(digit);
        }
    }

    /**
     * Repeats single placements until a pass places nothing. count stays 1 only when the first
     * pass changed nothing; for example, one productive pass followed by an empty one gives count
     * 2 and true.
     */
    public static boolean simplify(Board board) {
        int count = 0;
        while (true) {
            count++;
            boolean hasChanged = false;
            if (applyNakedSingles(board)) {
                hasChanged = true;
            }
            // hidden singles are only tried when no naked single was placed
            if (!hasChanged && applyHiddenSingles(board)) {
                hasChanged = true;
            }
            if (!hasChanged) {
                break;
            }
        }
        return count != 1;
    }

    /**
     * Turns every pencil cell with a single candidate into a pen cell holding that digit, then
     * prunes the digit from its peers. The scan from index 0 to 80 runs once, so a new single
     * created at a higher index is also placed in this same scan.
     */
    private static boolean applyNakedSingles(Board board) {
        boolean changed = false;
        // naked singles
        for (int i = 0; i < 81; i++) {
            Cell cell = board.getCell(i);
            if (!(cell instanceof PencilCell)) {
                continue;
            }
            PencilCell pencil = (PencilCell) cell;
            if (pencil.getCandidates().size() == 1) {
                // one candidate place a pen mark
                int candidate = pencil.getCandidates().get(0);
                PenCell pen = new PenCell(pencil);
                pen.setValue(candidate);
                board.setCell(pen, i);
                changed = true;

                // remove the candidate from the peers
                removeCandidateFromPeers(candidate, i, board);
            }
        }
        return changed;
    }

    /**
     * Applies the hidden-single rule to all nine blocks, then rows, then columns, and reports
     * whether any unit placed a value.
     */
    private static boolean applyHiddenSingles(Board board) {
        boolean changed = false;
        // hidden singles
        // blocks
        for (int block = 0; block < 9; block++) {
            if (applyHiddenSinglesInUnit(board.getBlockCellMap(block), board)) {
                changed = true;
            }
        }

        // rows
        for (int row = 0; row < 9; row++) {
            if (applyHiddenSinglesInUnit(board.getRowCellMap(row), board)) {
                changed = true;
            }
        }
        // columns
        for (int col = 0; col < 9; col++) {
            if (applyHiddenSinglesInUnit(board.getColumnCellMap(col), board)) {
                changed = true;
            }
        }

        return changed;
    }

    /**
     * Counts, for each digit, how many empty pencil cells of the unit list it; a count of exactly
     * one marks a hidden single. The counts are taken once, before any placement, and
     * assignHiddenSingle checks candidates again when it places the digit.
     */
    private static boolean applyHiddenSinglesInUnit(Map hiddenSinglesLocation, Board board) {
        boolean changed = false;
        // compute frequency
        int maxFreq = getDigits().length;
        int[] newFreqs = new int[maxFreq];
        for (Map.Entry<Integer, Cell> nextCell : (Set<Map.Entry<Integer, Cell>>) hiddenSinglesLocation.entrySet()) {
            Cell cell = nextCell.getValue();
            if (cell.isEmpty()) {
                if (cell instanceof PencilCell) {
                    PencilCell pencil = (PencilCell) cell;
                    for (int candidate : pencil.getCandidates()) {
                        // Slot candidate - 1 assumes that candidates are 1 to 9.
                        newFreqs[candidate - 1] += 1;
                    }
                }
            }
        }

        // digit is a zero-based slot here, so digit + 1 is the Sudoku digit that gets placed.
        for (int digit = 0; digit < maxFreq; digit++) {
            if (newFreqs[digit] == 1) {
                // add this candidate as a pen mark
                assignHiddenSingle(digit + 1, hiddenSinglesLocation, board);
                changed = true;
            }
        }
        return changed;
    }

    /**
     * Writes digit as a pen value into the first empty pencil cell of the unit that still lists
     * it, prunes it from that cell's peers, and stops. If no cell lists it, nothing is written.
     */
    private static void assignHiddenSingle(int digit, Map hiddenSingleLocation, Board board) {
        for (Map.Entry<Integer, Cell> nextCell : (Set<Map.Entry<Integer, Cell>>) hiddenSingleLocation.entrySet()) {
            int cellIndex = nextCell.getKey();
            Cell cell = nextCell.getValue();
            if (!cell.isEmpty()) continue;
            if (!(cell instanceof PencilCell)) continue;
            PencilCell pencil = (PencilCell) cell;

            if (!pencil.getCandidates().contains(digit)) continue;

            PenCell pen = new PenCell(pencil);
            pen.setValue(digit);
            board.setCell(pen, cellIndex);

            // remove candidate
            removeCandidateFromPeers(digit, cellIndex, board);
            break;
        }
    }

    /**
     * Builds a pencil replacement for an empty cell, with its candidates filled before peer values
     * are removed. Given cells are rejected with an exception; any other cell is cast to PenCell.
     */
    private static PencilCell asCandidateCell(Cell cell) {
        if (cell instanceof GivenCell) {
            throw new InvalidParameterException("Cell is locked.");
        }

        PenCell pen = (PenCell) cell;
        PencilCell pencil = new PencilCell(pen);
        pencil.fillCandidates();

        return pencil;
    }

    /**
     * Removes from pencil the value of each filled cell in the list; empty cells are skipped.
     */
    private static void removeFilledValues(PencilCell pencil, List<Cell> cells) {
        for (Cell otherCell : cells) {
            if (otherCell.isEmpty()) continue;
            pencil.removeCandidate(otherCell.getValue());
        }
    }

    /**
     * Replaces each empty cell with a pencil cell listing the digits absent from its row, column
     * and block. Filled cells stay as they are.
     */
    public static void computeCandidates(Board board) {
        //  remove values across row, column, block
        for (int cellIndex = 0; cellIndex < 81; cellIndex++) {
            Cell cell = board.getCell(cellIndex);
            if (!cell.isEmpty()) {
                continue;
            }
            PencilCell pencil = asCandidateCell(cell);
            int row = app.sudoku.model.Board.rowOf(cellIndex);
            int col = app.sudoku.model.Board.columnOf(cellIndex);
            int block = app.sudoku.model.Board.blockOfIndex(cellIndex);
            removeFilledValues(pencil, board.getRowCells(row));
            removeFilledValues(pencil, board.getColumnCells(col));
            removeFilledValues(pencil, board.getBlockCells(block));

            board.setCell(pencil, cellIndex);
        }
    }

    /**
     * Row and column (each 0-2) inside one 3x3 block. In boxPositions, entry [i][j] holds where
     * the current digit sits in block (i, j), or null when the digit is absent.
     */
    private static class Position {

        public int row;
        public int col;

        public Position(int row, int col) {
            this.row = row;
            this.col = col;
        }
    }

    /**
     * Converts block (box_i, box_j) plus an in-block position into a board index. For example,
     * block (1, 2) with position (0, 1) gives row 3, column 7.
     */
    private static int toBoardIndex(int box_i, int box_j, Position position) {
        // box_i = 0, box_j = 0  position = (0, 0) => 0, 0
        // box_i = 0, box_j = 1  position = (0, 0) => 0, 3
        // box_i = 0, box_j = 2  position = (0, 0) => 0, 6
        // box_i = 1, box_j = 1  position = (0, 0) => 3, 3
        int row = box_i * 3 + position.row;
        int col = box_j * 3 + position.col;
        return app.sudoku.model.Board.indexOf(row, col);
    }

    /**
     * Checks that no other block in the same band already holds the digit in pos's in-block row,
     * since a match there means the board row contains the digit. Together with the digit's
     * absence from this block, this covers the whole row.
     */
    private static boolean isUniqueInRow(int box_i, int box_j, Position[][] boxPositions, Position pos) {
        for (int j = 0; j < 3; j++) {
            if (j == box_j) continue;
            Position vpos = boxPositions[box_i][j];
            // null: digit not placed in that box
            if (vpos != null && vpos.row == pos.row) return false;
        }
        return true;
    }

    /**
     * Same check down the block stack, using pos's in-block column.
     */
    private static boolean isUniqueInColumn(int box_i, int box_j, Position[][] boxPositions, Position pos) {
        for (int i = 0; i < 3; i++) {
            if (i == box_i) continue;
            Position vpos = boxPositions[i][box_j];
            // null: digit not placed in that box
            if (vpos != null && vpos.col == pos.col) return false;
        }
        return true;
    }

    /**
     * Returns the board index of the first block, in row-major block order, where the digit is
     * missing and exactly one empty cell is clear of it by row and column, provided that cell is a
     * pen cell. Otherwise returns null. boxPositions must already be filled for the digit.
     */
    private static Integer findForcedCell(Position[][] boxPositions, Board board) {
        for (int box_i = 0; box_i < 3; box_i++) {
            for (int box_j = 0; box_j < 3; box_j++) {
                if (boxPositions[box_i][box_j] != null) {
                    continue;
                }
                Position pos = findOnlyPossibleCell(box_i, box_j, boxPositions, board);
                if (pos == null) {
                    continue;
                }
                int boardIndex = toBoardIndex(box_i, box_j, pos);
                Cell cell = board.getCell(boardIndex);
                // Pencil cells are skipped, so this cross-hatching only targets empty pen cells.
                if (!(cell instanceof PenCell)) {
                    continue;
                }
                return boardIndex;
            }
        }
        return null;
    }

    /**
     * Expects the block's nine cells in row-major order, so index i maps to (i / 3, i % 3); for
     * example, 5 gives (1, 2). Returns null when the digit is not in the block.
     */
    private static Position findPositionOfDigit(List<Cell> boxCells, int digit) {
        for (int i = 0; i < boxCells.size(); i++) {
            Cell cell = boxCells.get(i);
            if (cell.isEmpty()) continue;

            if (cell.getValue() == digit) {
                // found
                int pos_i = i / 3;
                int pos_j = i % 3;
                return new Position(pos_i, pos_j);
            }
        }
        return null;
    }

    /**
     * Overwrites all nine entries for this digit, so the same array can be reused across digits
     * without clearing.
     */
    private static void fillBoxPositions(Position[][] boxPositions, Board board, int digit) {
        for (int box = 0; box < 9; box++) {
            int i = box / 3;
            int j = box % 3;
            List<Cell> boxCells = board.getBlockCells(box);
            Position pos = findPositionOfDigit(boxCells, digit);
            boxPositions[i][j] = pos;
        }
    }

    /**
     * Returns the first empty pencil cell of the unit whose candidates include digit, or null if
     * there is none.
     */
    private static Integer findCellWithDigit(int digit, Map cells) {
        for (Map.Entry<Integer, Cell> nextCell : (Set<Map.Entry<Integer, Cell>>) cells.entrySet()) {
            int cellIndex = nextCell.getKey();
            Cell cell = nextCell.getValue();

            if (!cell.isEmpty()) continue;

            if (!(cell instanceof PencilCell)) continue;

            if (!((PencilCell) cell).getCandidates().contains(digit)) continue;

            return cellIndex;
        }
        return null;
    }

    /**
     * Looks for a hidden single in blocks, then rows, then columns, and returns the first cell
     * found without changing the board.
     */
    private static Integer findHiddenSingle(Board board) {
        // blocks
        for (int block = 0; block < 9; block++) {
            Map cells = board.getBlockCellMap(block);
            Integer hiddenSingle = hiddenSingleInUnit(cells);
            if (hiddenSingle != null) {
                return hiddenSingle;
            }
        }

        // rows
        for (int row = 0; row < 9; row++) {
            Map cells = board.getRowCellMap(row);
            Integer hiddenSingle = hiddenSingleInUnit(cells);
            if ((hiddenSingle != null)) {
                return hiddenSingle;
            }
        }

        // columns
        for (int col = 0; col < 9; col++) {
            Map cells = board.getColumnCellMap(col);
            Integer hiddenSingle = hiddenSingleInUnit(cells);
            if ((hiddenSingle != null)) {
                return hiddenSingle;
            }
        }

        return null;
    }

    /**
     * Reports, without changing the board, the cell of a naked single if there is one, otherwise
     * the cell of a hidden single, otherwise null.
     */
    public static Integer findSingle(Board board) {
        Integer single = findNakedSingle(board);
        if (single != null) {
            return single;
        }
        single = findHiddenSingle(board);
        return single;
    }

    /**
     * Counts each digit's candidates over the unit's empty pencil cells, and for the lowest digit
     * counted exactly once returns the cell that holds it.
     */
    private static Integer hiddenSingleInUnit(Map cells) {
        int maxFreq = getDigits().length;
        int[] newFreqs = new int[maxFreq];
        for (Map.Entry<Integer, Cell> nextCell : (Set<Map.Entry<Integer, Cell>>) cells.entrySet()) {
            Cell cell = nextCell.getValue();
            if (!cell.isEmpty()) continue;

            if (!(cell instanceof PencilCell)) continue;

            PencilCell pencil = (PencilCell) cell;
            for (int candidate : pencil.getCandidates()) {
                newFreqs[candidate - 1] += 1;
            }
        }

        for (int digit = 0; digit < maxFreq; digit++) {
            if (newFreqs[digit] != 1) continue;

            Integer cellIndex = findCellWithDigit(digit + 1, cells);
            return cellIndex;
        }
        return null;
    }

    /**
     * Returns the lowest board index whose pencil cell has exactly one candidate, or null.
     */
    private static Integer findNakedSingle(Board board) {
        for (int cellIndex = 0; cellIndex < 81; cellIndex++) {
            Cell cell = board.getCell(cellIndex);
            if (!(cell instanceof PencilCell)) continue;

            PencilCell pencil = (PencilCell) cell;
            if (pencil.getCandidates().size() == 1) {
                return cellIndex;
            }
        }
        return null;
    }

    /**
     * Tries the digits in a fresh random order and returns the first cell that cross-hatching
     * forces for any of them, so repeated calls can return different cells. null means no digit
     * forces a cell. The board is not changed.
     */
    public static Integer findRandomCandidate(Board board) {
        Position[][] boxPositions = new Position[3][3];

        // The same 3x3 array is refilled for each digit by fillBoxPositions.
        for (int digit : shuffledList(getDigits())) {
            // refresh box positions
            fillBoxPositions(boxPositions, board, digit);

            // search for a box forced position
            Integer cellIndex = findForcedCell(boxPositions, board);
            if (cellIndex != null) {
                return cellIndex;
            }
        }

        // no forced cells found
        return null;
    }

    /**
     * Scans the block's nine cells for empty ones whose board row and column hold no copy of the
     * digit. Returns that position when exactly one exists, and null when there are none or two or
     * more.
     */
    private static Position findOnlyPossibleCell(int box_row, int box_colum, Position[][] boxPositions, Board board) {
        boolean found = false;
        Position cell = null;
        for (int pos_i = 0; pos_i < 3; pos_i++) {
            for (int pos_j = 0; pos_j < 3; pos_j++) {
                final boolean isUniqueInRow, isUniqueInColumn;
                Position pos = new Position(pos_i, pos_j);

                Cell combinedCell = board.getCell(toBoardIndex(box_row, box_colum, pos));

                if (!combinedCell.isEmpty()) continue;

                isUniqueInRow = isUniqueInRow(box_row, box_colum, boxPositions, pos);
                isUniqueInColumn = isUniqueInColumn(box_row, box_colum, boxPositions, pos);
                if (!(isUniqueInRow && isUniqueInColumn)) continue;

                // the cell is valid
                if (found) {
                    // more than one possible cell
                    return null;
                }
                found = true;
                cell = pos;
            }
        }
        return cell;
    }

    /**
     * Copies the values into a new list before shuffling, so DIGITS itself keeps its order.
     */
    private static List<Integer> shuffledList(int[] values) {
        List<Integer> shuffled = toList(values);
        Collections.shuffle(shuffled);
        return shuffled;
    }

    private static List<Integer> toList(int[] values) {
        List<Integer> asList = new ArrayList<>(values.length);
        for (int value : values) {
            asList.add(value);
        }
        return asList;
    }

    /**
     * True when one to three in-block positions all share a row; for example, [3, 4, 5] share row
     * 1. An empty list or more than three positions gives false.
     */
    private static boolean inSameBoxRow(List<Integer> cellIndices) {
        if (cellIndices.size() < 1 || cellIndices.size() > 3) {
            return false;
        }
        int boxRow = boxRowOf(cellIndices.get(0));
        for (int i = 1; i < cellIndices.size(); i++) {
            if (boxRowOf(cellIndices.get(i)) != boxRow) {
                return false;
            }
        }
        return true;
    }

    /**
     * Column form of the same test; for example, [2, 8] share column 2.
     */
    private static boolean inSameBoxColumn(List<Integer> cellIndices) {
        if (cellIndices.size() < 1 || cellIndices.size() > 3) {
            return false;
        }
        int boxColumn = boxColumnOf(cellIndices.get(0));
        for (int i = 1; i < cellIndices.size(); i++) {
            if (boxColumnOf(cellIndices.get(i)) != boxColumn) {
                return false;
            }
        }
        return true;
    }

    /**
     * Removes digit from the given in-block row of the other two blocks in the same band, and
     * reports whether any removal happened. box_i is a block number 0-8; for example, block 4 with
     * row 1 visits blocks 3 and 5 at positions 3, 4 and 5.
     */
    private static boolean eliminateFromBoxRow(int digit, int row, int box_i, Board board) {
        boolean changed = false;
        // look in the other boxes of the same box row
        int startRow = boxRowOf(box_i) * 3;
        for (int idx = startRow; idx < startRow + 3; idx++) {
            // for each box in the row
            if (idx == box_i) continue; // skip the current box
            int startColumn = 3 * row;
            List<Cell> cells = board.getBlockCells(idx);
            boolean hasRemovedCandidate = false;
            for (int i = startColumn; i < startColumn + 3; i++) {
                Cell cell = cells.get(i);
                if (!(cell instanceof PencilCell)) continue;

                boolean changedNow = ((PencilCell) cell).removeCandidate(digit);
                if (changedNow) hasRemovedCandidate = true;
            }
            if (hasRemovedCandidate) changed = true;
        }
        return changed;
    }

    /**
     * Removes digit from the given in-block column of the other two blocks in the same stack. For
     * example, block 4 with column 2 visits blocks 1 and 7 at positions 2, 5 and 8.
     */
    private static boolean eliminateFromBoxColumn(int digit, int column, int box_i, Board board) {
        boolean changed = false;
        // look in the other boxes of the same box column
        for (int idx = boxColumnOf(box_i); idx < 9; idx += 3) {
            // for each box in the columns
            if (idx == box_i) continue; // skip the current box
            List<Cell> cells = board.getBlockCells(idx);
            boolean hasRemovedCandidate = false;
            for (int i = column; i < 9; i += 3) {
                Cell cell = cells.get(i);
                if (!(cell instanceof PencilCell)) continue;
                boolean changedNow = ((PencilCell) cell).removeCandidate(digit);
                if (changedNow) hasRemovedCandidate = true;
            }
            if (hasRemovedCandidate) changed = true;
        }
        return changed;
    }

    /**
     * Applies pointing for one block. For each digit, if its candidate positions in the block all
     * lie in one in-block row or column, the digit is removed from that line in the neighbouring
     * blocks.
     */
    private static boolean applyIntersectionsInUnit(int block, Board board) {
        List<Cell> cells = board.getBlockCells(block);
        boolean changed = false;

        for (int digit : getDigits()) { // for each candidate
            // search location of candidates
            List<Integer> candidateLocs = new ArrayList<>();
            for (int cellIndex = 0; cellIndex < cells.size(); cellIndex++) {
                Cell cell = cells.get(cellIndex);
                if (cell instanceof PencilCell) {
                    PencilCell pencil = (PencilCell) cell;
                    if (pencil.hasCandidate(digit)) {
                        candidateLocs.add(cellIndex);
                        // A fourth position already rules out a single line, so the scan stops and
                        // the line tests reject the list.
                        if (candidateLocs.size() > 3) {
                            break;
                        }
                    }
                } else {
                    // A non-pencil cell already holding the digit ends this digit's scan.
                    if (cell.getValue() == digit) {
                        // digit already placed in the block
                        break;
                    }
                }

            }
            // check if candidate locations are in a row or column
            if (inSameBoxRow(candidateLocs)) {
                // A single position passes both the row test and the column test, so the digit is
                // then pruned along both lines.
                boolean result = eliminateFromBoxRow(digit, boxRowOf(candidateLocs.get(0)), block, board);
                if (result) changed = true;
            }
            if (inSameBoxColumn(candidateLocs)) {
                boolean result = eliminateFromBoxColumn(digit, boxColumnOf(candidateLocs.get(0)), block, board);
                if (result) changed = true;
            }
        }
        return changed;
    }

    /**
     * Repeats pointing over all nine blocks until a full pass removes nothing. count is 1 only
     * when the first pass already removed nothing, and that case is reported as false.
     */
    public static boolean applyLockedCandidates(Board board) {
        boolean changed = true;
        int count = 0;
        while (changed) {
            count++;
            changed = false;
            // for each block
            for (int block = 0; block < 9; block++) {
                // if a digit's candidates in the block lie in one row or column,
                // remove the digit from that line in the other blocks
                boolean result = applyIntersectionsInUnit(block, board);
                if (result) changed = true;
            }
        }

        if (count == 1) {
            return false;
        }

        return true;
    }

    /**
     * Places the digit as a new pen value in each block where it is missing and only one empty
     * cell can take it. Recording the position in boxPositions straight away lets the checks for
     * later blocks in this scan see the placement.
     */
    private static boolean placeDigitInBox(Position[][] boxPositions, Board board, int digit) {
        boolean changed = false;
        for (int box_i = 0; box_i < 3; box_i++) {
            for (int box_j = 0; box_j < 3; box_j++) {
                if (boxPositions[box_i][box_j] != null) {
                    continue;
                }
                Position pos = findOnlyPossibleCell(box_i, box_j, boxPositions, board);
                if (pos == null) {
                    continue;
                }
                int boardIndex = toBoardIndex(box_i, box_j, pos);
                Cell combinedCell = board.getCell(boardIndex);
                // Only pen cells are written; pencil cells are skipped.
                if (!(combinedCell instanceof PenCell)) {
                    continue;
                }

                PenCell pen = (PenCell) combinedCell;
                PenCell candidate = new PenCell(pen);
                candidate.setValue(digit);
                board.setCell(candidate, boardIndex);

                boxPositions[box_i][box_j] = pos;

                changed = true;
            }
        }
        return changed;
    }

    /**
     * Runs placeDigitInBox for digits 1 to 9, refreshing boxPositions for each digit, and repeats
     * whole passes until one places nothing. Returns true when any placement happened.
     */
    private static boolean applyBoxLockedDigit(Position[][] boxPositions, Board board) {
        boolean changed = true;
        int count = 0;
        while (changed) {
            count++;
            changed = false;
            for (int digit : getDigits()) {
                // fill boxPosition with digit and its position
                fillBoxPositions(boxPositions, board, digit);

                // place the digit in boxes with only one possible cell
                boolean result = placeDigitInBox(boxPositions, board, digit);
                if (result) {
                    changed = true;
                }
            }
        }
        if (count == 1) {
            return false;
        }
        return true;
    }

    /**
     * The array's starting contents do not matter, because fillBoxPositions overwrites them before
     * each use.
     */
    public static boolean applyBoxLockedDigits(Board board) {
        Position[][] boxPositions = new Position[3][3];
        return applyBoxLockedDigit(boxPositions, board);
    }

    /**
     * Drives one Strategy over the 27 units in block, row, column order, repeating passes until a
     * pass changes nothing, and returns true when any pass changed a candidate. Within a unit, &&
     * short-circuits, so the hidden form runs only when the naked form removed nothing.
     */
    private static boolean applyStrategy(Board board, Strategy strategy) {
        int count = 0;
        while (true) {
            count++;
            boolean changedNow = false;
            // blocks; hidden sets are only searched when no naked set changed the unit
            for (int block = 0; block < 9; block++) {
                Map cells = board.getBlockCellMap(block);
                boolean naked = strategy.findNaked(cells, board);
                boolean hidden = !naked && strategy.findHidden(cells, board);
                if (naked || hidden) {
                    changedNow = true;
                }
            }
            // rows
            for (int row = 0; row < 9; row++) {
                Map cells = board.getRowCellMap(row);
                boolean naked = strategy.findNaked(cells, board);
                boolean hidden = !naked && strategy.findHidden(cells, board);
                if (naked || hidden) {
                    changedNow = true;
                }
            }

            // columns
            for (int col = 0; col < 9; col++) {
                Map cells = board.getColumnCellMap(col);
                boolean naked = strategy.findNaked(cells, board);
                boolean hidden = !naked && strategy.findHidden(cells, board);
                if (naked || hidden) {
                    changedNow = true;
                }
            }
            if (!changedNow) {
                break;
            }
        }
        return count != 1;
    }

    /**
     * Naked and hidden pairs. PairStrategy keeps no state, so a fresh instance per call behaves
     * the same as a shared one.
     */
    public static boolean applyPairs(Board board) {
        return applyStrategy(board, new PairStrategy());
    }

    /**
     * Naked and hidden triples, run through the same per-unit driver.
     */
    public static boolean applyTriples(Board board) {
        return applyStrategy(board, new TripleStrategy());
    }

}
