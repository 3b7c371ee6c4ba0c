/*
 * Sits between SudokuBoardView, DigitSelectionView and the buttons. The views call its listener
 * methods, it decides what each tap means and writes cells through the board view, and state
 * changes come back through onStateChanged. bindBoardView, bindDigitSelection and bindPencilButton
 * must be called before setInitialState or any input. Every move goes through setCell, which
 * copies the old cell, may strip the digit from pencil marks in its row, column and block, and
 * pushes a CellState so undo can restore both. onStateChanged refreshes the digit counts, keeps a
 * bound game saved and, on a solved board, calls onGameFinished, which locks input.
 */
package app.sudoku.controller;

import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;

import app.ads.screen.AdScreenArgs;
import app.dialog.ConfirmDialogData;
import app.prefs.SettingsStore;
import app.savedgame.SavedGame;
import app.savedgame.SavedGameStore;
import ee.britebex.android.dustlandsudoku.R;
import ee.britebex.android.dustlandsudoku.gameplay.CellState;
import ee.britebex.android.dustlandsudoku.gameplay.Cheat;
import app.sudoku.engine.SudokuGenerator;
import app.sudoku.engine.SudokuSolver;
import app.sudoku.engine.BacktrackingSolver;
import app.sudoku.engine.Difficulty;
import app.sudoku.candidate.GivenCell;
import app.sudoku.candidate.Board;
import app.sudoku.candidate.PenCell;
import app.sudoku.candidate.PencilCell;
import app.sudoku.candidate.Cell;
import ee.britebex.android.view.button.ThemeableButton;
import ee.britebex.android.dustlandsudoku.view.digitselection.DigitSelectionView;
import ee.britebex.android.dustlandsudoku.view.sudokuboard.SudokuBoardView;

import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.Stack;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Connects the board view, the digit picker and the buttons. It applies moves, keeps undo history
 * and blocks input once the puzzle is solved.
 */
public class BoardController implements SudokuBoardView.OnStateChangedListener, SudokuBoardView.OnCellSelectedListener,
        SudokuBoardView.OnCellDoubleTappedListener, SudokuBoardView.OnCellLongPressedListener,
        DigitSelectionView.OnDigitSelectedListener {

    @SuppressWarnings("unused")
    private static final String TAG = BoardController.class.getSimpleName();

    /**
     * Used for string resources and for the settings and saved-game stores.
     */
    private Context mContext;

    private SudokuBoardView mSudokuBoard;
    private DigitSelectionView mDigitSelection;
    private ThemeableButton mRestartButton;
    private ThemeableButton mValidateButton;
    /**
     * Its active state is the pencil-mode flag that setCell reads; setInitialState and
     * onGameFinished turn it off.
     */
    private ThemeableButton mPencilButton;
    private ThemeableButton mUndoButton;

    /**
     * Each entry restores one cell plus any pencil marks its move removed automatically. Replaced
     * on new game and on confirmed restart.
     */
    private Stack<CellState> mHistory;

    private boolean mIsDoubleTapEraseEnabled;
    private boolean mIsHoldToEraseEnabled;
    /**
     * When on, a written value and revealHint also strip that digit from pencil marks in the
     * cell's row, column and block.
     */
    private boolean mIsAutomaticPencilRemovalEnabled;
    private boolean mAreAnimationsEnabled;
    private boolean mDoShowSameDigits;
    private boolean mDoShowRemainingDigits;
    private boolean mShowLockedCells;

    /**
     * Shows the restart and validate dialogs; while it is null, prompt does nothing and those two
     * buttons have no effect.
     */
    private Listener mPromptListener;
    private GameListener mGameFinishedListener;
    /**
     * Set by bindState and cleared by setSudoku; onStateChanged saves only while it is true.
     */
    private boolean mKeepsGameSaved;

    /**
     * Set only by onGameFinished and cleared only by setInitialState.
     */
    private boolean mIsLocked; // When game is solved

    /**
     * Called from validate, and only when the board is consistent.
     */
    private OnValidationCheckCorrectListener mValidationCheckCorrectListener;

    /**
     * Settings are read once here. The view setters below apply them, so later settings changes
     * need a new controller. Nothing here reads the screen's args.
     */
    public BoardController(Context context, AdScreenArgs args) {
        mContext = context;
        // Starts empty, so undo before any move does nothing.
        mHistory = new Stack<>();

        // Every SettingsStore default is true, so all seven features stay on until the player
        // turns them off.
        mAreAnimationsEnabled = SettingsStore.getBoolean(R.string.settings_on_board_animations, context);
        mDoShowSameDigits = SettingsStore.getBoolean(R.string.settings_show_same_digits, context);
        mDoShowRemainingDigits = SettingsStore.getBoolean(R.string.settings_show_remaining_digits, context);
        mIsDoubleTapEraseEnabled = SettingsStore.getBoolean(R.string.settings_double_tap_erase, context);
        mIsHoldToEraseEnabled = SettingsStore.getBoolean(R.string.settings_hold_to_erase, context);
        mIsAutomaticPencilRemovalEnabled =
                SettingsStore.getBoolean(R.string.settings_automatic_pencil_value_removal, context);
        mShowLockedCells = SettingsStore.getBoolean(R.string.settings_show_locked_cells, context);
    }

    @Override
    public void onStateChanged(Board newState) {
        if (mIsLocked) return;

        // Runs before the save and finish checks, so the picker always shows this state's counts,
        // with every digit used up for a null state.
        updateRemainingValuesOnDigitSelectionView(newState);

        // The game stays saved while it is played, so its end finds it (and its assists).
        if (mKeepsGameSaved && newState != null && !newState.isSolved())
            saveUnfinishedGame(newState);

        // With a finish listener set, onGameFinished locks the controller, so this fires once per
        // game.
        if (newState != null && newState.isSolved() && !mIsLocked) // Events 'onStateChanged' and 'onGameFinished' are different
            onGameFinished();
    }

    @Override
    public void onCellSelected(int cellIndex, Cell cell) {
        if (mIsLocked) {
            // At the game end a tap on the board asks, once, for what follows the game.
            if (mSudokuBoard.isGameEndEnabled() && mGameFinishedListener != null) {
                // Turned off before the callback, so later taps at the game end do nothing.
                mSudokuBoard.setIsGameEndEnabled(false);
                mGameFinishedListener.onPostGameRequested();
            }
            return;
        }

        // Cleared on every cell tap; only onDigitSelected feeds it digits.
        pencilCheat.clear();

        // Two input styles exist: pick a digit and then tap cells, or tap a cell and then pick a
        // digit.
        Integer activeCell = mSudokuBoard.getActiveCell();
        Integer activeDigit = mDigitSelection.getActiveDigit();
        Integer highlightableDigit = mSudokuBoard.getHighlightableDigit();

        // For example, with 5 armed in the picker, tapping a cell that holds 5 clears it, since
        // setCell turns a repeated digit into 0.
        if (activeDigit != null) // DigitSelectionView has priority
            setCell(cellIndex, activeDigit);
        else if (activeCell != null && activeCell.equals(cellIndex)) {
            // Active cell has been clicked again
            mSudokuBoard.setActiveAndHighlight(null, null);
        } else {
            if (cell instanceof PenCell) {
                // Tapping an empty playable cell makes it active, so the next digit picked goes
                // into it through onDigitSelected.
                if (cell.getValue() != null)
                    mSudokuBoard.setActiveAndHighlight(cellIndex, cell.getValue());
                else
                    mSudokuBoard.setActiveCell(cellIndex);
            } else {
                // Locked cell
                mSudokuBoard.setActiveCell(null);
                // Locked cells never become active; tapping one only highlights its digit.
                mSudokuBoard.setHighlightableDigit(cell.getValue());
            }

            // Checked after the branch above. A locked cell showing the highlighted digit turns
            // highlighting off, while a playable cell stays active and keeps it.
            if (cell.getValue() != null && cell.getValue().equals(highlightableDigit) &&
                    mSudokuBoard.getActiveCell() == null) {
                // Highlighted digit has been clicked/selected again
                mSudokuBoard.setHighlightableDigit(null);
            }
        }
    }

    @Override
    public void onDigitSelected(int digit) {
        if (mIsLocked) return;

        // Every digit press is fed in, including ones written into a cell.
        pencilCheat.insert(digit);

        Integer activeCell = mSudokuBoard.getActiveCell();
        Integer activeDigit = mDigitSelection.getActiveDigit();

        // With a cell active, the digit goes straight into it and the active digit is left
        // unchanged.
        if (activeCell != null)
            setCell(activeCell, digit);
        else if (activeDigit != null && activeDigit.equals(digit)) {
            // Digit has been selected again
            mDigitSelection.setActiveDigit(null);
            mSudokuBoard.setHighlightableDigit(null);
        } else {
            // With no cell active, a new digit is armed for the next cell taps and highlighted on
            // the board.
            mDigitSelection.setActiveDigit(digit);
            mSudokuBoard.setHighlightableDigit(digit);
        }
    }

    @Override
    public void onCellDoubleTapped(int cellIndex, Cell cell) {
        // Without double-tap erase, the second tap is handled as an ordinary selection.
        if (mIsDoubleTapEraseEnabled)
            eraseCell(cellIndex);
        else
            onCellSelected(cellIndex, cell);
    }

    @Override
    public void onCellLongPressed(int cellIndex) {
        // With hold-to-erase off, a long press does nothing here.
        if (mIsHoldToEraseEnabled) eraseCell(cellIndex);
    }

    public Board getState() {
        // Throws NullPointerException until bindBoardView has run.
        return mSudokuBoard.getState();
    }

    public void setBoard(Board state) {
        // Unlike setInitialState, this keeps undo history and the lock as they are.
        mSudokuBoard.setState(state);
    }

    /**
     * Shows the game's state on the board and keeps the game saved from now on.
     */
    public void bindState(Board state) {
        // Set before the board is given the state, so every change it reports from here on is
        // saved.
        mKeepsGameSaved = true;
        setBoard(state);
    }

    /**
     * A board to look at and try, never saved (the layout settings' preview).
     */
    public void setSudoku(Board state) {
        mKeepsGameSaved = false;
        setInitialState(state);
    }

    /**
     * Must be called before setInitialState or any input, since every handler dereferences
     * mSudokuBoard.
     */
    public void bindBoardView(SudokuBoardView sudokuBoardView) {
        mSudokuBoard = sudokuBoardView;
        mSudokuBoard.setOnStateChangedListener(this);
        mSudokuBoard.setOnCellSelectedListener(this);
        // The settings read in the constructor reach the view only here.
        mSudokuBoard.setAnimationsEnabled(mAreAnimationsEnabled);
        mSudokuBoard.setHighlightingEnabled(mDoShowSameDigits);
        mSudokuBoard.setOnCellDoubleTappedListener(this);
        mSudokuBoard.setOnCellLongPressedListener(this);
        mSudokuBoard.setShowLockedCells(mShowLockedCells);
    }

    public void bindDigitSelection(DigitSelectionView digitSelectionView) {
        mDigitSelection = digitSelectionView;
        mDigitSelection.setOnDigitSelectedListener(this);
        mDigitSelection.setShowRemainingDigits(mDoShowRemainingDigits);
        mDigitSelection.setAnimationsEnabled(mAreAnimationsEnabled);
    }

    public void bindRestartButton(ThemeableButton button) {
        this.mRestartButton = button;
        // Each button gets a new inner listener, which reads the controller's fields at click
        // time.
        button.setOnClickListener(new OnRestartClickListener());
    }

    public void setValidateButton(ThemeableButton button) {
        this.mValidateButton = button;
        button.setOnClickListener(new OnValidateClickListener());
    }

    public void bindPencilButton(ThemeableButton button) {
        this.mPencilButton = button;
        button.setOnClickListener(new OnPencilClickListener());
    }

    public void bindUndoButton(ThemeableButton button) {
        this.mUndoButton = button;
        button.setOnClickListener(new OnUndoClickListener());
    }

    public void setGameListener(GameListener listener) {
        mGameFinishedListener = listener;
    }

    public void setListener(Listener listener) {
        mPromptListener = listener;
    }

    /**
     * Requires the board, digit selection and pencil button to be set. It drops undo history and
     * unlocks input for the new puzzle.
     */
    public void setInitialState(Board state) {
        // A new Stack, so undo cannot reach the previous puzzle's moves.
        mHistory = new Stack<>();
        mSudokuBoard.initiate(state);
        mPencilButton.setActive(false);
        // The counts are set from the new state before input is unlocked at the end.
        updateRemainingValuesOnDigitSelectionView(state);
        mDigitSelection.setActiveDigit(null);
        mIsLocked = false;
    }

    /**
     * Stores the board with the time played saved so far (the screen saves the current time when
     * it stops); SavedGameStore adds the assist settings.
     */
    public void saveUnfinishedGame(Board state) {
        // Loaded only to carry the stored duration forward; with no saved game the duration starts
        // at 0.
        SavedGame saved = SavedGameStore.load(mContext, state.getDifficulty());
        // assist4 is false here, which matters only when save inserts a new row; an existing row
        // keeps its validated flag.
        SavedGame unfinishedSudoku = new SavedGame(state, saved != null ? saved.startTime() : 0L);
        SavedGameStore.save(mContext, unfinishedSudoku);
    }

    public void setOnValidationCheckCorrectListener(OnValidationCheckCorrectListener listener) {
        mValidationCheckCorrectListener = listener;
    }

    /**
     * Marks the saved game for this difficulty as validated before checking, so later prompts use
     * the non-first text. True when every filled cell holds the solution's digit.
     */
    private boolean validate() {
        Difficulty difficulty = getState().getDifficulty();
        SavedGameStore.setValidated(mContext, difficulty);

        // isConsistent alone decides the result; on failure no active cell or digit stays set
        // while the wrong cells are shown.
        if (!getState().isConsistent()) {
            // Some cells are invalid, prune selection
            mSudokuBoard.setActiveCellWithoutRedrawing(null);
            // Selection is cleared without redrawing; showNotValidCells follows right after.
            mSudokuBoard.setHighlightableDigitWithoutRedrawing(null);
            mDigitSelection.setActiveDigit(null);
            mSudokuBoard.showNotValidCells();
            return false;
        } else if (mValidationCheckCorrectListener != null) {
            // All cells are valid
            mValidationCheckCorrectListener.onValidationCorrect();
        }
        return true;
    }

    /**
     * Checks every filled cell against the solution and marks the wrong ones.
     */
    public boolean validateAll() {
        return validate();
    }

    /**
     * Marks the cells repeating a digit in their row, column or block; true when there are any.
     */
    public boolean hasMismatches() {
        // For example, two 4s in one row put both their indexes in the set, and both are marked.
        Set<Integer> conflicts = getState().findConflicts();
        if (conflicts.isEmpty())
            return false;
        mSudokuBoard.showNotValidCells(conflicts);
        return true;
    }

    /**
     * Writes the solution's digit into the cell BacktrackingSolver finds next, as a move that can be
     * undone.
     */
    public void revealHint() {
        if (mIsLocked) return;
        // The board is converted with SudokuGenerator.toSudoku before the solver picks a cell;
        // null means there is no cell to reveal.
        Integer cellIndex = BacktrackingSolver.findHint(SudokuGenerator.toSudoku(getState()));
        if (cellIndex == null) return;
        Cell oldCell = mSudokuBoard.getCell(cellIndex);
        // Only a playable cell is written, so a given cell returned here is skipped.
        if (!(oldCell instanceof PenCell)) return;
        // The digit comes from the cell's own supposed value, not from the solver.
        int digit = ((PenCell) oldCell).getSupposedValue();
        Cell oldCellCopy = deepCopyCell(oldCell);
        Map<Integer, Integer> indexesAndRemovedPencilValues;
        // Pencil mode is not consulted: a hint always writes a value.
        if (mIsAutomaticPencilRemovalEnabled)
            indexesAndRemovedPencilValues = removePencilValuesInScope(cellIndex, digit);
        else
            indexesAndRemovedPencilValues = new HashMap<>();
        mSudokuBoard.setCell(cellIndex, digit);
        // Pushed like any setCell move, so undo takes the hint back and restores the marks it
        // stripped.
        saveCellToHistory(cellIndex, oldCellCopy, indexesAndRemovedPencilValues);
    }

    /**
     * Fills the pencil marks of every empty cell with the digits its row, column and block allow,
     * or, when some cell holds marks, removes all marks.
     */
    public void toggleNotes() {
        if (mIsLocked) return;
        Board state = getState();
        boolean hasNotes = false;
        // A single cell with a non-empty candidate set counts as notes being present.
        for (Cell cell : state)
            if (cell instanceof PencilCell && !((PencilCell) cell).getCandidates().isEmpty())
                hasNotes = true;
        if (hasNotes) {
            // 81 is the cell count of a 9x9 grid; each pencil cell is rebuilt as a new PenCell
            // from itself.
            for (int i = 0; i < 81; i++)
                if (state.getCell(i) instanceof PencilCell)
                    state.setCell(new PenCell((PenCell) state.getCell(i)), i);
        } else
            SudokuSolver.computeCandidates(state);
        // Not recorded in history, so undo cannot revert a toggle.
        setBoard(state);
    }

    /**
     * Applies one move, where value 0 erases. Taps on locked cells are ignored and never reach
     * history.
     */
    private void setCell(int cellIndex, int newValue) {
        if (mSudokuBoard.isCellLocked(cellIndex)) return;

        // Save old state for history
        Cell oldCell = mSudokuBoard.getCell(cellIndex);
        // Copied before any change, since pencil removal below edits cells in place and undo must
        // bring back the prior contents.
        Cell oldCellCopy = deepCopyCell(oldCell);

        // For example, with pencil removal on, writing 7 into cell 0 maps each row, column or
        // block cell that lost a 7 mark to 7, such as {1=7, 9=7}.
        Map<Integer, Integer> indexesAndRemovedPencilValues;

        // Normal mode writes a value. Pencil mode toggles one mark, and 0 clears the whole cell.
        // Pencil moves never remove marks elsewhere, so their history map is empty.
        if (!mPencilButton.isActive()) {
            // Insert value to cell
            // Clear cell if -> same digit
            if (oldCell.getValue() != null && oldCell.getValue().equals(newValue))
                newValue = 0;

            // Remove pencil cells inside relevant rows, columns and blocks
            if (mIsAutomaticPencilRemovalEnabled)
                indexesAndRemovedPencilValues = removePencilValuesInScope(cellIndex, newValue);
            else
                indexesAndRemovedPencilValues = new HashMap<>();

            // Pencil marks are removed before this write, including when newValue is 0. The map
            // lists exactly the marks undo must restore.
            mSudokuBoard.setCell(cellIndex, newValue);
        } else {
            // Insert value to pencil cell
            if (newValue != 0)
                mSudokuBoard.togglePencilCell(cellIndex, newValue);
            else
                mSudokuBoard.setCell(cellIndex, newValue); // Erase

            // No pencil values have been removed this iteration
            indexesAndRemovedPencilValues = new HashMap<>();
        }

        // One entry per applied move, including erasing an already empty cell.
        saveCellToHistory(cellIndex, oldCellCopy, indexesAndRemovedPencilValues);
    }

    /**
     * Keeps the concrete cell type so undo restores a locked, pencil or plain cell as it was.
     * Anything neither locked nor pencil is cast to PenCell.
     */
    private static Cell deepCopyCell(Cell cell) {
        Cell deepCopy;
        if (cell instanceof GivenCell) {
            GivenCell lockedCell = ((GivenCell) cell);
            deepCopy = new GivenCell(lockedCell);
        } else if (cell instanceof PencilCell) {
            PencilCell pencilCell = ((PencilCell) cell);
            deepCopy = new PencilCell(pencilCell);
        } else {
            // A Cell of any other type must be a PenCell, or this cast throws ClassCastException.
            PenCell playableCell = ((PenCell) cell);
            deepCopy = new PenCell(playableCell);
        }
        return deepCopy;
    }

    private void saveCellToHistory(int cellIndex, Cell cell, Map<Integer, Integer> indexesAndRemovedPencilValues) {
        // History has no size limit: each move adds one entry until a new game or a confirmed
        // restart.
        CellState cellState = new CellState(cellIndex, cell, indexesAndRemovedPencilValues);
        mHistory.add(cellState);
    }

    private void eraseCell(int cellIndex) {
        // In pencil mode this is also value 0, which clears the whole cell rather than one mark.
        setCell(cellIndex, 0);
    }


    private void prompt(String text, String confirmTitle, String cancelTitle,
                           OnClickListener confirmListener) {
        // No dialog is shown without a listener, so restart and validate do nothing then.
        if (mPromptListener == null)
            return;

        // In order: positive text and listener, cancel text with no listener (cancel only closes),
        // no title, and the message; the icon stays unset and the dialog dismissible.
        ConfirmDialogData promptArgs =
                new ConfirmDialogData(confirmTitle, confirmListener, cancelTitle, null, null, text);
        mPromptListener.showConfirmDialog(promptArgs);
    }

    /**
     * Collects index -> removed digit over the row, column and block. A cell in two scopes, e.g.
     * the row and the block, maps to the same digit both times, so putAll just overwrites.
     */
    private Map<Integer, Integer> removePencilValuesInScope(int cellIndex, int value) {
        Map<Integer, Integer> indexesAndPencilValues = new HashMap<>();

        // Row, column and block come from the static helpers of app.sudoku.model.Board, a
        // different class from the candidate Board held in state.
        int rowIndex = app.sudoku.model.Board.rowOf(cellIndex);
        int columnIndex = app.sudoku.model.Board.columnOf(cellIndex);
        int blockIndex = app.sudoku.model.Board.blockOfIndex(cellIndex);

        Board state = mSudokuBoard.getState();

        Map<Integer, Cell> row = state.getRowCellMap(rowIndex);
        Map<Integer, Cell> column = state.getColumnCellMap(columnIndex);
        Map<Integer, Cell> block = state.getBlockCellMap(blockIndex);

        indexesAndPencilValues.putAll(removePencilValueFromCells(row, value));
        indexesAndPencilValues.putAll(removePencilValueFromCells(column, value));
        indexesAndPencilValues.putAll(removePencilValueFromCells(block, value));

        return indexesAndPencilValues;
    }

    /**
     * Only cells that actually held the mark are reported, so undo restores nothing extra.
     */
    private Map<Integer, Integer> removePencilValueFromCells(Map<Integer, Cell> cells, int value) {
        Map<Integer, Integer> carry = new HashMap<>();
        for (Entry<Integer, Cell> pair : cells.entrySet()) {
            Cell cell = pair.getValue();
            if (removePencilValueFromCell(cell, value))
                carry.put(pair.getKey(), value);
        }
        return carry;
    }

    private boolean removePencilValueFromCell(Cell cell, int value) {
        // Only pencil cells hold marks; every other cell reports nothing removed.
        if (cell instanceof PencilCell) {
            PencilCell pencilCell = (PencilCell) cell;
            return pencilCell.removeCandidate(value);
        }
        return false;
    }

    /**
     * Counts each digit on the board; for example, three 7s give {7=3}. A null board reports all
     * digits as used up.
     */
    private void updateRemainingValuesOnDigitSelectionView(Board sudoku) {
        if (sudoku == null) {
            Map<Integer, Integer> allUsedDigits = getAllUsedDigits();
            mDigitSelection.setUsedDigits(allUsedDigits);
        } else {
            Map<Integer, Integer> usedDigits = new HashMap<>();

            for (Cell cell : sudoku) {
                Integer value = cell.getValue();

                if (value == null)
                    continue;

                Integer timesDigitHasBeenUsed = usedDigits.get(value);

                // The first sighting of a digit stores 1 and later ones add 1; digits never seen
                // are left out rather than stored as 0.
                if (timesDigitHasBeenUsed == null)
                    usedDigits.put(value, 1);
                else
                    usedDigits.put(value, timesDigitHasBeenUsed + 1);
            }

            mDigitSelection.setUsedDigits(usedDigits);
        }
    }

    /**
     * Nine of each digit 1-9 fills a 9x9 grid, so every digit counts as fully used.
     */
    private Map<Integer, Integer> getAllUsedDigits() {
        Map<Integer, Integer> usedDigits = new HashMap<>();
        for (int i = 1; i <= 9; i++)
            usedDigits.put(i, 9);
        return usedDigits;
    }

    /**
     * Locking happens only when a listener is set; otherwise input stays enabled after solving.
     */
    private void onGameFinished() {
        if (mGameFinishedListener == null)
            return;

        // The listener runs before mIsLocked is set, so handlers it calls back into still act.
        mGameFinishedListener.onGameFinished();
        mIsLocked = true;
        // Pencil mode and the armed digit are cleared, so the finished board shows no pending
        // input.
        mPencilButton.setActive(false);
        mDigitSelection.setActiveDigit(null);
    }

    private class OnRestartClickListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            String promptText = mContext.getString(R.string.prompt_restart_text);
            String confirmTitle = mContext.getString(R.string.prompt_restart_button);
            String cancelTitle = mContext.getString(R.string.prompt_cancel);
            OnClickListener confirmListener = new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A confirmed restart drops undo history together with the board entries.
                    mHistory = new Stack<>();
                    // mIsLocked is not touched, so a restart after solving leaves input locked.
                    mSudokuBoard.clear();
                }
            };

            prompt(promptText, confirmTitle, cancelTitle, confirmListener);
        }
    }

    private class OnValidateClickListener implements OnClickListener {
        @Override
        public void onClick(View v) {
            Difficulty difficulty = getState().getDifficulty();

            // Loaded only to choose the prompt text by its assist4 flag.
            SavedGame unfinishedSudoku = SavedGameStore.load(mContext, difficulty);

            String promptText;
            // The first-time text is shown when no saved game exists for this difficulty or it was
            // never validated.
            if (unfinishedSudoku == null || !unfinishedSudoku.assist4())
                promptText = mContext.getString(R.string.prompt_validate_text_first);
            else
                promptText = mContext.getString(R.string.prompt_validate_text);

            String confirmTitle = mContext.getString(R.string.prompt_validate_button);
            String cancelTitle = mContext.getString(R.string.prompt_cancel);
            OnClickListener confirmListener = new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The return value is ignored; the board's marks and the correct-listener
                    // report the outcome.
                    validate();
                }
            };

            prompt(promptText, confirmTitle, cancelTitle, confirmListener);
        }
    }

    private class OnPencilClickListener implements OnClickListener {
        @Override
        public void onClick(View v) {
            // Pencil mode on or off: setCell reads it from the button.
            mPencilButton.setActive(!mPencilButton.isActive());
        }
    }

    private class OnUndoClickListener implements OnClickListener {
        @Override
        public void onClick(View v) {
            // Undo on empty history does nothing. Otherwise it restores the saved cell and puts
            // back the pencil marks that move removed.
            if (!mHistory.isEmpty()) {
                // The entry is popped before restoring, so each press undoes exactly one move.
                CellState previousState = mHistory.pop();
                int cellIndex = previousState.getCellIndex();
                Cell cell = previousState.getCell();
                Map<Integer, Integer> indexesAndRemovedPencilValues = previousState.getRemovedPencilValues();
                mSudokuBoard.setCellAndPencilValues(cellIndex, cell, indexesAndRemovedPencilValues);
            }
        }
    }

    /**
     * Gets digits from onDigitSelected and is cleared by onCellSelected. Its callback fills in
     * every pencil candidate and writes the state back to the board.
     */
    private Cheat pencilCheat = new Cheat("55601479", new Function0<Unit>() {
        @Override
        public Unit invoke() {
            // Not recorded in history, so undo does not remove the marks filled in here.
            Board state = getState();
            SudokuSolver.computeCandidates(state);
            // Passed back through setBoard so the board view takes the filled-in marks.
            setBoard(state);

            return Unit.INSTANCE;
        }
    });

    /**
     * prompt is its only caller, once for restart and once for validate.
     */
    public interface Listener {
        void showConfirmDialog(ConfirmDialogData data);
    }

    /**
     * onGameFinished comes when the puzzle is solved (it starts the game's end); onPostGameRequested
     * when the board is tapped at the game end.
     */
    public interface GameListener {
        void onGameFinished();

        void onPostGameRequested();
    }

    public interface OnValidationCheckCorrectListener {
        void onValidationCorrect();
    }
}
