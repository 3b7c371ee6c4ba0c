/*
 * Grades a SimpleBoard twice: by its filled-cell count, and by the earliest stage of SudokuSolver
 * techniques that solves it. score checks that pair against the band for a requested difficulty.
 * PuzzleMaker acts on the sign of score, and zero means the target is met.
 */
package app.sudoku.engine;

import app.sudoku.candidate.Board;
import app.sudoku.model.SimpleBoard;

public abstract class SudokuRater {
	
	// Compares the rating by filled cells first, then the rating by solving technique, against this band.
	private static class DifficultyBand {
		private final Difficulty lowerLevel;
		private final Difficulty upperLevel;

		protected DifficultyBand(Difficulty lowerLevel, Difficulty upperLevel) {
			this.lowerLevel = lowerLevel;
			this.upperLevel = upperLevel;
		}

		/**
		 * Enum compareTo follows Difficulty's declared order. The result is zero only when empties
		 * equals lowerLevel and solving equals upperLevel; otherwise the first mismatch sets the
		 * sign.
		 */
		public int compare(Difficulty empties, Difficulty solving) {
			int result;
			if ((result = empties.compareTo(this.lowerLevel)) != 0)
				return result;
			
			return solving.compareTo(this.upperLevel);
		}
	}
		
	private static class VeryHardBand extends DifficultyBand {
		public VeryHardBand() {
			super(Difficulty.HARD, Difficulty.VERY_HARD);
		}
	}

	private static class HardBand extends DifficultyBand {
		public HardBand() {
			super(Difficulty.HARD, Difficulty.HARD);
		}
	}
	
	private static class MediumBand extends DifficultyBand {
		public MediumBand() {
			super(Difficulty.MEDIUM, Difficulty.MEDIUM);
		}
	}

	private static class EasyBand extends DifficultyBand {
		public EasyBand() {
			super(Difficulty.EASY, Difficulty.EASY);
		}
	}
	
	private static class VeryEasyBand extends DifficultyBand {
		public VeryEasyBand() {
			super(Difficulty.VERY_EASY, Difficulty.EASY);
		}
	}

	private static class NoneBand extends DifficultyBand {
		public NoneBand() {
			super(Difficulty.NONE, Difficulty.EASY);
		}
	}

	// Rates a board only by the number of filled cells in it.
	public static Difficulty rate(SimpleBoard board) {
		// The count of filled cells: 30 filled gives HARD, 40 gives EASY,
		// 58 or more gives NONE.
		int count = filledCellCount(board);
		// Boundaries: 32 filled is HARD, 33 to 35 MEDIUM, 36 to 44 EASY, 45 to 57 VERY_EASY.
		if (count < 33)
			return Difficulty.HARD;
			
		if (count < 36)
			return Difficulty.MEDIUM;
			
		if (count < 45)
			return Difficulty.EASY;
			
		if (count < 58)
			return Difficulty.VERY_EASY;
			
		return Difficulty.NONE;

	}
	
	// Rates a board by the lowest level of techniques that solves it. This level is compared with the one from rate.
	public static Difficulty rateBySolving(SimpleBoard board) {
		Board grid = SudokuGenerator.toCandidateGrid(board);
		// All stages share one grid, and each works on what the stages before it left.
		SudokuSolver.applyBoxLockedDigits(grid);
		if (grid.isSolved())
			return Difficulty.EASY;
		SudokuSolver.computeCandidates(grid);
		SudokuSolver.simplify(grid);
		if (grid.isSolved())
			return Difficulty.MEDIUM;
		boolean simplified;
		do {
			simplified = SudokuSolver.simplify(grid);
		} while (SudokuSolver.applyLockedCandidates(grid) || simplified);
		if (grid.isSolved())
			return Difficulty.HARD;
		while (true) {
			boolean updated = SudokuSolver.applyTriples(grid);
			if (SudokuSolver.applyPairs(grid)) updated = true;
			if (SudokuSolver.applyLockedCandidates(grid)) updated = true;
			// A true from simplify restarts the pass at once. Otherwise any true from the three
			// steps above repeats the pass, and the loop ends when all four return false.
			if (SudokuSolver.simplify(grid)) continue;
			if (updated) continue;
			break;
		}
		if (grid.isSolved())
			return Difficulty.VERY_HARD;

		return Difficulty.TOO_HARD;
	}

	public static int score(SimpleBoard board, Difficulty maxDifficulty) {
		return bandFor(maxDifficulty).compare(rate(board), rateBySolving(board));
	}

	private static DifficultyBand bandFor(Difficulty maxDifficulty) {
		switch (maxDifficulty) {
		case VERY_EASY: return new VeryEasyBand();
		case EASY: return new EasyBand();
		case MEDIUM: return new MediumBand();
		case HARD: return new HardBand();
		case VERY_HARD: return new VeryHardBand();
		// NONE and any other value, such as TOO_HARD, get a NoneBand; every call builds a new band
		// object.
		default: return new NoneBand();
		}
	}

	private static int filledCellCount(SimpleBoard board) {
		return 81 - board.emptyCellIndices().size();
	}
}
