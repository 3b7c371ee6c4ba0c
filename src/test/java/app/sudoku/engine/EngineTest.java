/*
 * Checks the puzzle engine end to end: generated puzzles are checked for uniqueness and rating, a
 * board is written as text and read back, clashing cells are found, hints are checked and the
 * TOO_HARD level is refused. Each test builds its own boards, so no state is shared and the tests
 * run in any order.
 */
package app.sudoku.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import app.sudoku.candidate.Board;
import app.sudoku.candidate.GivenCell;
import app.sudoku.candidate.PenCell;
import app.sudoku.model.SimpleBoard;
import java.security.InvalidParameterException;
import java.util.Arrays;
import java.util.HashSet;
import org.junit.Test;

public class EngineTest {

    @Test
    public void eachDifficultyGivesAUniquePuzzleOfItsRating() {
        for (Difficulty level : Arrays.asList(Difficulty.NONE, Difficulty.VERY_EASY, Difficulty.EASY,
                Difficulty.MEDIUM, Difficulty.HARD, Difficulty.VERY_HARD)) {
            // The board is turned into a SimpleBoard first, because the solver and the rater work
            // on SimpleBoard rather than on Board.
            SimpleBoard puzzle = SudokuGenerator.toSudoku(SudokuGenerator.generatePuzzle(level));
            assertTrue(level.name(), BacktrackingSolver.hasUniqueSolution(puzzle));
            // The test requires a score of zero from the rater for the level the puzzle was made
            // for, at every level from NONE to VERY_HARD.
            assertEquals(level.name(), 0, SudokuRater.score(puzzle, level));
        }
    }

    @Test
    public void writtenBoardReadsBackTheSame() {
        Board board = SudokuGenerator.generatePuzzle(Difficulty.EASY);
        int empty = 0;
        while (!(board.getCell(empty) instanceof PenCell)) empty++;
        ((PenCell) board.getCell(empty)).setValue(4);
        // Parsing the text form must give equal cells at all 81 indexes, including the value
        // written into the PenCell above.
        Board read = Board.parse(board.toString());
        for (int i = 0; i < 81; i++) {
            assertEquals(board.getCell(i), read.getCell(i));
        }
        assertEquals(board.toString(), read.toString());
    }

    @Test
    public void conflictsMarkTheCellsOfEachClash() {
        Board board = new Board(Difficulty.EASY);
        // Every cell starts as a PenCell, so only the four cells set below can clash.
        for (int i = 0; i < 81; i++) board.setCell(new PenCell(1), i);
        board.setCell(new GivenCell(5), 0);   // row 0, column 0
        ((PenCell) board.getCell(8)).setValue(5);   // row 0, column 8
        board.setCell(new GivenCell(7), 1);   // row 0, column 1
        ((PenCell) board.getCell(37)).setValue(7);  // row 4, column 1
        // Indexes run row by row: 8 is row 0, column 8, and 37 is 4 * 9 + 1, row 4, column 1. The
        // two 5s clash in row 0 and the two 7s clash in column 1, so all four cells are in the
        // set.
        assertEquals(new HashSet<>(Arrays.asList(0, 8, 1, 37)), board.findConflicts());
    }

    @Test
    public void hintNamesAnEmptyCellWhereTheSolutionFits() {
        Board board = SudokuGenerator.generatePuzzle(Difficulty.MEDIUM);
        SimpleBoard puzzle = SudokuGenerator.toSudoku(board);
        Integer hint = BacktrackingSolver.findHint(puzzle);
        assertNotNull(hint);
        assertTrue(board.getCell(hint).isEmpty());
        // Writes the solution's value at the hinted cell. The grid must still have exactly one
        // solution, so the hint never points at a cell whose value would break the puzzle.
        puzzle.setCell(((PenCell) board.getCell(hint)).getSupposedValue(), hint);
        assertTrue(BacktrackingSolver.hasUniqueSolution(puzzle));
        // no cell is forced on a new board, whose empty cells are null: the hint is any of them
        assertNotNull(BacktrackingSolver.findHint(new SimpleBoard()));
    }

    @Test
    public void tooHardIsRatedAndCannotBeMade() {
        SimpleBoard empty = new SimpleBoard();
        // An empty grid gets the TOO_HARD rating.
        assertEquals(Difficulty.TOO_HARD, SudokuRater.rateBySolving(empty));
        SimpleBoard solved = SudokuGenerator.newSolvedGrid();
        try {
            // Making a TOO_HARD puzzle must throw InvalidParameterException; reaching the next
            // line fails the test.
            PuzzleMaker.makePuzzle(solved, Difficulty.TOO_HARD);
            throw new AssertionError("TOO_HARD was made");
        } catch (InvalidParameterException expected) {
        }
    }
}
