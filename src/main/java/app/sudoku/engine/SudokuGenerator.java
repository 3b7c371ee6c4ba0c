/*
 * Builds random puzzles. fillFrom fills an empty grid by randomized backtracking, and PuzzleMaker
 * blanks cells from that grid. BacktrackingSolver.hasUniqueSolution filters the results, then
 * buildPuzzle turns the pair into a candidate Board of given and pen cells. Other methods convert
 * between SimpleBoard and the candidate Board in both directions.
 */
package app.sudoku.engine;

import app.sudoku.candidate.Board;
import app.sudoku.candidate.Cell;
import app.sudoku.candidate.GivenCell;
import app.sudoku.candidate.PenCell;
import app.sudoku.model.SimpleBoard;
import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public abstract class SudokuGenerator {
	private static int randomBetween(int min, int max) {
		return min + (int) (Math.random() * (max - min + 1));
	}
	
	public static Board generatePuzzle(Difficulty level) {
		Board puzzle = null;
		// Each round draws a fresh solved grid and makes up to ten puzzles from it, dropping null
		// or non-unique results. Rounds repeat with no cap until one passes.
		while (puzzle == null) {
			SimpleBoard solved = newSolvedGrid();
			SimpleBoard unsolved = null;
			for (int tries = 0; tries < 10; tries++) {
				unsolved = PuzzleMaker.makePuzzle(solved, level);
				if (unsolved == null)
					continue;

				if (BacktrackingSolver.hasUniqueSolution(unsolved))
					break;
				unsolved = null;
			}
			if (unsolved != null)
				puzzle = buildPuzzle(unsolved, solved, level);
		}
		return puzzle;
	}

	public static SimpleBoard newSolvedGrid() {
		SimpleBoard board = new SimpleBoard();
		return fillFrom(board, 0);
	}

	private static SimpleBoard fillFrom(SimpleBoard board, int cell) {
		// Checking validity on entry prunes a branch as soon as the last digit placed conflicts.
		// Past cell 80 the grid is full and valid.
		if (!board.areGroupsValid()) return null;
		if (cell >= 81) return board;
		List<Integer> available = candidateDigits();
		SimpleBoard result;
		do {
			board.setCell(removeRandom(available), cell);
			if ((result = fillFrom(board, cell + 1)) != null)
				return result;
		} while (!available.isEmpty());
		// Clears the cell after all nine digits fail, so a retry at an earlier cell sees no
		// leftover digit here. result is null at this point.
		board.setCell(null, cell);
		return result;
	}

	private static int removeRandom(List<Integer> available) {
		int choice = randomBetween(0, available.size() - 1);
		// choice is an int, so List.remove(int) removes by position and returns the digit stored
		// there.
		int digit = available.remove(choice);
		return digit;
	}

	public static SimpleBoard toSudoku(Board grid) {
		List<Integer> digits = new ArrayList<>();
		for (Cell cell: grid)
			digits.add(cell.getValue());
		return new SimpleBoard(digits);
	}

	private static List<Integer> candidateDigits() {
		List<Integer> numbers = new LinkedList<>();
		for (int i = 1; i <= 9; i++)
			numbers.add(i);
		return numbers;
	}

	public static Board buildPuzzle(SimpleBoard puzzle, SimpleBoard solution, Difficulty difficulty) {
		if (!puzzle.areGroupsValid())
			throw new InvalidParameterException("Unsolved sudoku is not valid.");

		if (puzzle.isSolved())
			throw new InvalidParameterException("Unsolved sudoku is solved.");

		if (!solution.areGroupsValid())
			throw new InvalidParameterException("Solved sudoku is not valid.");

		if (!solution.isSolved())
			throw new InvalidParameterException("Solved sudoku is not solved.");

		Board grid = new Board(difficulty);

		for (int i = 0; i < 81; i++) {
			Cell c;
			// Empty cells (null or 0) become pen cells holding the solution digit. Filled cells
			// must equal the solution and become givens, otherwise the method throws.
			if (puzzle.getCell(i) == null || puzzle.getCell(i) == 0) {
				c = new PenCell(solution.getCell(i));
			}
			else if (puzzle.getCell(i).equals(solution.getCell(i))) {
				c = new GivenCell(puzzle.getCell(i));
			}
			else
				throw new InvalidParameterException("Unsolved sudoku does not match unsolved one.");
			 grid.setCell(c, i);
		}
	
		return grid;
		
	}

	public static Board toCandidateGrid(SimpleBoard board) {
		Board grid = new Board(null);
		for (int i = 0; i < 81; i++) {
			Integer digit = board.getCell(i);
			Cell cell;
			if (digit == null || digit == 0)
				cell = new PenCell(0);
			else
				cell = new GivenCell(digit);
			grid.setCell(cell, i);
		}
		return grid;
	}
}
