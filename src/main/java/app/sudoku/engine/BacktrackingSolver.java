/*
 * Decides by exhaustive search whether a Sudoku board has any solution or exactly one, and picks a
 * hint cell. The empty cells of a SimpleBoard (indices 0 to 80) go on a stack. The search fills
 * the popped cell with each digit in turn and checks only that cell before going deeper. When it
 * backs out, it restores the cell and the stack. collectSolutions keeps a copy of every full
 * board, while searchSolution stops at the first. Hints and isValidAfterPlacing first reduce a
 * candidate Board with SudokuSolver techniques. A static counter shared by all callers tallies
 * search steps.
 */
package app.sudoku.engine;

import app.sudoku.candidate.Board;
import app.sudoku.model.SimpleBoard;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EmptyStackException;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.Stack;

public abstract class BacktrackingSolver {
	/**
	 * Tried in ascending order, so every cell gets 1 first and 9 last.
	 */
	private static final int[] DIGITS = { 1, 2, 3, 4, 5, 6, 7, 8, 9 };
	/**
	 * Counts search steps across all calls until reset; PuzzleMaker uses it as a budget.
	 */
	private static int backtrackCount = 0;

	/**
	 * Holds the steps taken by collectSolutions and searchSolution since the last
	 * resetBacktrackCount.
	 */
	public static int getBacktrackCount() {
		return backtrackCount;
	}

	/**
	 * Indices are pushed in ascending order, so pop yields the highest empty index first and the
	 * search fills from the end of the board.
	 */
	private static Stack<Integer> emptyCellStack(SimpleBoard board) {
		Stack<Integer> stack = new Stack<>();
		for (int i = 0; i < 81; i++) {
			Integer digit = board.getCell(i);
			if (digit == null || digit == 0)
				stack.add(i);
		}

		return stack;
	}

	// Returns all possible solutions for a Sudoku.
	public static List<SimpleBoard> findAllSolutions(SimpleBoard board) {
		// A solved board comes back as itself in a fixed-size list; otherwise each solution is a
		// copy.
		if (board.isSolved())
			return Arrays.asList(board);

		List<SimpleBoard> all = new ArrayList<>();
		// The first level runs with -1, so all groups are checked before anything is placed. A
		// board whose givens already clash yields an empty list.
		collectSolutions(board, all, -1, emptyCellStack(board));
		return all;
	}

	public static boolean hasUniqueSolution(SimpleBoard board) {
		if (board == null)
			return false;
		// Enumerates every solution and does not stop after the second.
		return findAllSolutions(board).size() == 1;
	}

	public static boolean hasSolution(SimpleBoard board) {
		return hasSolutionFrom(board, -1);
	}

	/**
	 * startFrom -1 checks all groups; any other value checks only that cell.
	 */
	public static boolean hasSolutionFrom(SimpleBoard board, int startFrom) {
		if (board.isSolved())
			return true;

		Stack<Integer> emptiness = emptyCellStack(board);
		
		// searchSolution fills cells of this board while it runs but empties each before
		// returning. Afterwards every cell it filled holds null, including cells that held 0
		// before.
		return searchSolution(board, startFrom, emptiness);
	}

	// Checks whether the board still has a solution after a digit was placed at the given cell
	public static boolean isValidAfterPlacing(SimpleBoard board, int place) {
		// Only the placed cell is checked here, so the rest of the board is taken as consistent.
		if (!canSearch(board, place))
			return false;
		
		Board grid = SudokuGenerator.toCandidateGrid(board);
		SudokuSolver.applyBoxLockedDigits(grid);
		if (grid.isSolved())
			return true;
		SudokuSolver.computeCandidates(grid);
		
		// Locked candidates run on every pass; the loop ends when neither step changed the grid.
		while (true) {
			boolean updated = SudokuSolver.applyLockedCandidates(grid);
			if (SudokuSolver.simplify(grid)) {
				continue;
			}
			if (updated)
				continue;
			break;
		}
		
		if (grid.isSolved())
			return true;

		// The search runs on a new board built from the reduced grid, so the caller's board is not
		// altered by it.
		board = SudokuGenerator.toSudoku(grid);
		return hasSolution(board);

	}

	/**
	 * With an index, only that cell is checked. The recursion relies on this: each step changes
	 * only the cell it just filled, and the other filled cells were checked when they were filled.
	 */
	private static boolean canSearch(SimpleBoard board, int startFrom) {
		if (startFrom != -1)
			return board.isCellValid(startFrom);

		return board.areGroupsValid();
	}

	/**
	 * Falls back to a random empty cell when no technique yields a hint.
	 */
	public static Integer findHint(SimpleBoard board) {
		Integer forced = findForcedCell(board);
		// Both paths return null for a solved board or one with a clashing group, so the hint is
		// null then.
		if (forced == null)
			return randomEmptyCell(board);
		
		return forced;
	}

	/**
	 * Tries techniques from cheap to costly on one candidate grid. findRandomCandidate runs before
	 * candidates are computed, then findSingle, then rounds of locked candidates, then rounds that
	 * add triples and pairs. Each round ends in findSingle, and a loop stops after a round that
	 * changed nothing.
	 */
	private static Integer findForcedCell(SimpleBoard board) {
		if (!board.areGroupsValid()) return null;
		if (board.isSolved()) return null;
		Board grid = SudokuGenerator.toCandidateGrid(board);

		Integer hint;
		if ((hint = SudokuSolver.findRandomCandidate(grid)) != null)
			return hint;
		
		SudokuSolver.computeCandidates(grid);
		if ((hint = SudokuSolver.findSingle(grid)) != null)
			return hint;
		
		while (true) {
			boolean updated = SudokuSolver.applyLockedCandidates(grid);
			if ((hint = SudokuSolver.findSingle(grid)) != null)
				return hint;
			
			if (!updated) break;
		}
		
		while (true) {
			boolean updated = SudokuSolver.applyTriples(grid);
			// Kept as separate statements so every technique runs in each round. A short-circuit
			// or would skip the later techniques once an earlier one changed the grid.
			if (SudokuSolver.applyPairs(grid)) updated = true;
			if (SudokuSolver.applyLockedCandidates(grid)) updated = true;
			if ((hint = SudokuSolver.findSingle(grid)) != null)
				return hint;
			
			if (!updated) break;
		}
		return null;
	}

	private static Integer randomEmptyCell(SimpleBoard board) {
		if (!board.areGroupsValid()) return null;
		if (board.isSolved()) return null;
	    Set<Integer> emptyCells = new HashSet<Integer>();
	    for (int i = 0; i < 81; i++) {
	    	Integer digit = board.getCell(i);
	    	// null and 0 both mean empty.
	    	if (digit == null || digit == 0)
	    		emptyCells.add(i);
	    }
	    // Guards nextInt, which throws for a bound of 0.
	    if (emptyCells.isEmpty())
	    	return null;
	    Random random = new Random();
	    // Example: with 4 empty cells, choice is 0 to 3 and indexes the set's array in iteration
	    // order.
	    int choice = random.nextInt(emptyCells.size());
	    return (Integer) emptyCells.toArray()[choice];
	}

	/**
	 * Example: with empty cells 3 and 7 the stack is [3, 7]. Cell 7 is popped and gets 1 to 9 in
	 * turn. Under each digit, the child call pops 3 and tries 1 to 9 there, storing a copy at
	 * every full valid board.
	 */
	private static void collectSolutions(SimpleBoard board, List<SimpleBoard> all, int startFrom, Stack<Integer> emptiness) {
		if (!canSearch(board, startFrom))
			return;

		// Counted only after the validity check passes.
		backtrackCount++;
		
		Integer nextCell;
		try {
			nextCell = emptiness.pop();
		} catch (EmptyStackException e) {
			// An empty stack means every cell is filled and valid, so a copy is stored.
			all.add(board.copy());
			return;
		}
		

		for (int i = 0; i < DIGITS.length; i++) {
			int digit = DIGITS[i];
			// Each digit overwrites the last one in the same cell, so no clearing is needed
			// between tries.
			board.setCell(digit, nextCell);
			collectSolutions(board, all, nextCell, emptiness);
		}
		// Empties the cell (null) and pushes it back, so the caller's stack holds the same cells
		// as before the call.
		board.setCell(null, nextCell);
		emptiness.add(nextCell);
	}

	/**
	 * Same walk as collectSolutions, but it returns true at the first full valid board. It returns
	 * false when no digit in the popped cell leads to one.
	 */
	private static boolean searchSolution(SimpleBoard board, int startFrom, Stack<Integer> emptiness) {
		if (!canSearch(board, startFrom))
			return false;
		
		backtrackCount++;
		
		Integer nextCell;
		try {
			nextCell = emptiness.pop();
		} catch (EmptyStackException e) {
			return true;
		}
		

		for (int i = 0; i < DIGITS.length; i++) {
			int digit = DIGITS[i];
			board.setCell(digit, nextCell);
			if (searchSolution(board, nextCell, emptiness)) {
				// The cell is emptied (null) before returning, so only the yes/no result is kept.
				// The stack is not restored on success; each hasSolutionFrom call builds its own.
				board.setCell(null, nextCell);
				return true;
			}
		}
		board.setCell(null, nextCell);
		// Pushed back so the caller's next digit finds the same empty cells on the stack.
		emptiness.add(nextCell);
		return false;
	}

	/**
	 * Zeroes the shared counter for every caller, not only the one that resets it.
	 */
	public static void resetBacktrackCount() {
		backtrackCount = 0;
	}
}
