/*
 * Turns a solved grid into a puzzle by blanking cells one at a time in a shuffled order. A blanked
 * cell stays empty only when BacktrackingSolver.isValidAfterPlacing accepts none of the other
 * eight digits there and SudokuRater.score for the requested difficulty is negative. A score of
 * zero ends the search. The backtrack counter shared with BacktrackingSolver caps the total work.
 */
package app.sudoku.engine;

import app.sudoku.model.Board;
import app.sudoku.model.SimpleBoard;
import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public abstract class PuzzleMaker {
	/**
	 * Tries each of the eight other digits at index and clears the cell with null after every try.
	 * Returns true at the first digit the solver accepts, so the caller must blank the cell
	 * beforehand.
	 */
	private static boolean hasOtherValue(int digit, int index, SimpleBoard board) {
		for (int alt = 1; alt <= 9; alt++) {
			if (alt == digit) continue;
			board.setCell(alt, index);
			boolean valid = BacktrackingSolver.isValidAfterPlacing(board, index);
			board.setCell(null, index);
			if (valid) return true;
		}
		return false;
	}	

	// Returns the cell order used for the given difficulty.
	private static int checkLevel(Difficulty level) {
		switch (level) {
		case NONE: case VERY_EASY: case EASY: case MEDIUM: case HARD: case VERY_HARD:
			return 0;

		default:
			throw new InvalidParameterException("No such difficulty (" + level + ").");
		}
	}

	public static SimpleBoard makePuzzle(SimpleBoard board, Difficulty diff) {
		if (!board.isSolved())
			throw new InvalidParameterException("Given sudoku is not solved.");
		SimpleBoard puzzle = board.copy();
		Queue<Integer> occupiedCellOrder = orderQueue(checkLevel(diff));
		
		Integer index = occupiedCellOrder.poll();
		// The backtrack count is static and shared with every BacktrackingSolver search, so it is reset
		// before and after. Once it reaches 100000 the loop stops and null is returned.
		BacktrackingSolver.resetBacktrackCount();
		boolean reachedTarget = false;
		while (index != null && BacktrackingSolver.getBacktrackCount() < 100000) {
			Integer digit = puzzle.getCell(index);
			puzzle.setCell(0, index);
			int score;
			// An accepted alternative or a positive score puts the digit back. The else branch
			// runs only when both operands were false, so score has been set there. A negative
			// score leaves the cell blank and moves on.
			if (hasOtherValue(digit, index, puzzle) || (score = SudokuRater.score(puzzle, diff)) > 0)
				puzzle.setCell(digit, index);
			else if (score == 0) {
				reachedTarget = true;
				break;
			}
			index = occupiedCellOrder.poll();
		}
		BacktrackingSolver.resetBacktrackCount();
		if (!reachedTarget)
			return null;

		return puzzle;
	}

	/**
	 * Uniform over min..max inclusive: for (0, 4), Math.random() times 5 lies in [0, 5) and
	 * truncates to 0 through 4.
	 */
	private static int randomBetween(int min, int max) {
		return min + (int) (Math.random() * (max - min + 1));
	}

	private static List<Integer> allCellIndices() {
		List<Integer> result = new ArrayList<>();
		for (int i = 0; i < 81; i++)
			result.add(i);
		return result;
	}
	private static Queue<Integer> snakeOrder() {
		Queue<Integer> snakePattern = new LinkedList<Integer>();
		for (int y = 0; y < 9; y++) {
			if ((y % 2) == 0) {
				for (int x = 0; x < 9; x++)
					snakePattern.add(Board.indexOf(y, x));
			}
			else {
				for (int x = 8; x >= 0; x--)
					snakePattern.add(Board.indexOf(y, x));
			}
		}
		return snakePattern;
	}

	private static Queue<Integer> evenOddOrder() {
		Queue<Integer> evens = new LinkedList<Integer>();
		for (int i = 0; i <= 80; i += 2)
			evens.add(i);
		// The evens 0 to 80 give 41 cells, and the odds 79 down to 1 give the other 40.
		for (int i = 79; i > 0; i -= 2)
			evens.add(i);
		return evens;
	}

	private static Queue<Integer> sequentialOrder() {
		Queue<Integer> order = new LinkedList<Integer>();
		for (Integer cell: allCellIndices())
			order.add(cell);
		return order;
	}

	private static Queue<Integer> shuffledOrder() {
		Queue<Integer> order = new LinkedList<Integer>();
		List<Integer> cells = allCellIndices();
		while (!cells.isEmpty()) {
			int choice = randomBetween(0, cells.size() - 1);
			// Drawing and removing a random position until the list is empty yields a random
			// permutation of 0 to 80.
			order.add(cells.remove(choice));
		}
		return order;
	}

	private static Queue<Integer> orderQueue(int order) {
		switch (order) {
		case 0:
			return shuffledOrder();
			
		case 1:
			return evenOddOrder();
			
		case 2:
			return snakeOrder();
			
		case 3:
			return sequentialOrder();
			
		default:
			throw new InvalidParameterException("No such sequence.");
		}
	}
}
