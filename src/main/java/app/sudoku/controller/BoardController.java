package ee.britebex.android.dustlandsudoku.gameplay;

import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;

import ee.britebex.android.dustlandsudoku.OnPromptListener;
import ee.britebex.android.dustlandsudoku.R;
import ee.britebex.android.dustlandsudoku.data.unfinished.UnfinishedSudoku;
import ee.britebex.android.dustlandsudoku.sudoku.SudokuBoard;
import ee.britebex.android.dustlandsudoku.sudoku.generator.HumanStrategySolver;
import ee.britebex.android.dustlandsudoku.sudoku.generator.SudokuDifficulty;
import ee.britebex.android.dustlandsudoku.sudoku.playable.LockedSudokuCell;
import ee.britebex.android.dustlandsudoku.sudoku.playable.PlayableSudoku;
import ee.britebex.android.dustlandsudoku.sudoku.playable.PlayableSudokuCell;
import ee.britebex.android.dustlandsudoku.sudoku.playable.PlayableSudokuPencilCell;
import ee.britebex.android.dustlandsudoku.sudoku.playable.SudokuCell;
import ee.britebex.android.dustlandsudoku.ui.prompt.SimplePromptArgs;
import ee.britebex.android.dustlandsudoku.view.button.ButtonView;
import ee.britebex.android.dustlandsudoku.view.digitselection.DigitSelectionView;
import ee.britebex.android.dustlandsudoku.view.sudokuboard.SudokuBoardView;

import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Stack;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import static ee.britebex.android.dustlandsudoku.data.settings.SettingsKt.loadSetting;
import static ee.britebex.android.dustlandsudoku.data.unfinished.UnfinishedSudokuUtilsKt.loadUnfinishedSudoku;
import static ee.britebex.android.dustlandsudoku.data.unfinished.UnfinishedSudokuUtilsKt.saveUnfinishedSudoku;
import static ee.britebex.android.dustlandsudoku.data.unfinished.UnfinishedSudokuUtilsKt.setUnfinishedSudokuValidated;

/**
 * Connects the board view, the digit picker and the buttons. It applies moves, keeps undo history
 * and blocks input once the puzzle is solved.
 */
public class GameController implements SudokuBoardView.OnStateChangedListener, SudokuBoardView.OnCellSelectedListener,
        SudokuBoardView.OnCellDoubleTappedListener, SudokuBoardView.OnCellLongPressedListener,
        DigitSelectionView.OnDigitSelectedListener {

    @SuppressWarnings("unused")
    private static final String TAG = GameController.class.getSimpleName();

    private Context mContext;

    private SudokuBoardView mSudokuBoard;
    private DigitSelectionView mDigitSelection;
    private ButtonView mRestartButton;
    private ButtonView mValidateButton;
    private ButtonView mPencilButton;
    private ButtonView mUndoButton;

    /**
     * Each entry restores one cell plus any pencil marks its move removed automatically. Replaced
     * on new game and on confirmed restart.
     */
    private Stack<CellState> mHistory;

    private boolean mIsDoubleTapEraseEnabled;
    private boolean mIsHoldToEraseEnabled;
    private boolean mIsAutomaticPencilRemovalEnabled;
    private boolean mAreAnimationsEnabled;
    private boolean mDoShowSameDigits;
    private boolean mDoShowRemainingDigits;
    private boolean mShowLockedCells;

    private OnPromptListener mPromptListener;
    private OnGameFinishedListener mGameFinishedListener;

    private boolean mIsLocked; // When game is solved

    private OnValidationCheckCorrectListener mValidationCheckCorrectListener;

    /**
     * Settings are read once here. The view setters below apply them, so later settings changes
     * need a new controller.
     */
    public GameController(Context context) {
        mContext = context;
        mHistory = new Stack<>();

        mAreAnimationsEnabled = loadSetting(R.string.settings_on_board_animations, context);
        mDoShowSameDigits = loadSetting(R.string.settings_show_same_digits, context);
        mDoShowRemainingDigits = loadSetting(R.string.settings_show_remaining_digits, context);
        mIsDoubleTapEraseEnabled = loadSetting(R.string.settings_double_tap_erase, context);
        mIsHoldToEraseEnabled = loadSetting(R.string.settings_hold_to_erase, context);
        mIsAutomaticPencilRemovalEnabled =
                loadSetting(R.string.settings_automatic_pencil_value_removal, context);
        mShowLockedCells = loadSetting(R.string.settings_show_locked_cells, context);
    }

    @Override
    public void onStateChanged(PlayableSudoku newState) {
        if (mIsLocked) return;

        updateRemainingValuesOnDigitSelectionView(newState);

        // With a finish listener set, onGameFinished locks the controller, so this fires once per
        // game.
        if (newState != null && newState.isSolved() && !mIsLocked) // Events 'onStateChanged' and 'onGameFinished' are different
            onGameFinished();
    }

    @Override
    public void onCellSelected(int cellIndex, SudokuCell cell) {
        if (mIsLocked) return;

        // Cleared on every cell tap; only onDigitSelected feeds it digits.
        pencilCheat.clear();

        // Two input styles exist: pick a digit and then tap cells, or tap a cell and then pick a
        // digit.
        Integer activeCell = mSudokuBoard.getActiveCell();
        Integer activeDigit = mDigitSelection.getActiveDigit();
        Integer highlightableDigit = mSudokuBoard.getHighlightableDigit();

        if (activeDigit != null) // DigitSelectionView has priority
            setCell(cellIndex, activeDigit);
        else if (activeCell != null && activeCell.equals(cellIndex)) {
            // Active cell has been clicked again
            mSudokuBoard.setActiveAndHighlight(null, null);
        } else {
            if (cell instanceof PlayableSudokuCell) {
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
            mDigitSelection.setActiveDigit(digit);
            mSudokuBoard.setHighlightableDigit(digit);
        }
    }

    @Override
    public void onCellDoubleTapped(int cellIndex, SudokuCell cell) {
        // Without double-tap erase, the second tap is handled as an ordinary selection.
        if (mIsDoubleTapEraseEnabled)
            eraseCell(cellIndex);
        else
            onCellSelected(cellIndex, cell);
    }

    @Override
    public void onCellLongPressed(int cellIndex) {
        if (mIsHoldToEraseEnabled) eraseCell(cellIndex);
    }

    public PlayableSudoku getState() {
        return mSudokuBoard.getState();
    }

    public void setState(PlayableSudoku state) {
        mSudokuBoard.setState(state);
    }

    /**
     * Must be called before prepareGame or any input, since every handler dereferences
     * mSudokuBoard.
     */
    public void setSudokuBoardView(SudokuBoardView sudokuBoardView) {
        mSudokuBoard = sudokuBoardView;
        mSudokuBoard.setOnStateChangedListener(this);
        mSudokuBoard.setOnCellSelectedListener(this);
        mSudokuBoard.setAnimationsEnabled(mAreAnimationsEnabled);
        mSudokuBoard.setHighlightingEnabled(mDoShowSameDigits);
        mSudokuBoard.setOnCellDoubleTappedListener(this);
        mSudokuBoard.setOnCellLongPressedListener(this);
        mSudokuBoard.setShowLockedCells(mShowLockedCells);
    }

    public void setDigitSelectionView(DigitSelectionView digitSelectionView) {
        mDigitSelection = digitSelectionView;
        mDigitSelection.setOnDigitSelectedListener(this);
        mDigitSelection.setShowRemainingDigits(mDoShowRemainingDigits);
        mDigitSelection.setAnimationsEnabled(mAreAnimationsEnabled);
    }

    public void setRestartButton(ButtonView button) {
        this.mRestartButton = button;
        button.setOnClickListener(new OnRestartClickListener());
    }

    public void setValidateButton(ButtonView button) {
        this.mValidateButton = button;
        button.setOnClickListener(new OnValidateClickListener());
    }

    public void setPencilButton(ButtonView button) {
        this.mPencilButton = button;
        button.setOnClickListener(new OnPencilClickListener());
    }

    public void setUndoButton(ButtonView button) {
        this.mUndoButton = button;
        button.setOnClickListener(new OnUndoClickListener());
    }

    public void setOnGameFinishedListener(OnGameFinishedListener listener) {
        mGameFinishedListener = listener;
    }

    public void setOnPromptListener(OnPromptListener listener) {
        mPromptListener = listener;
    }

    /**
     * Requires the board, digit selection and pencil button to be set. It drops undo history and
     * unlocks input for the new puzzle.
     */
    public void prepareGame(PlayableSudoku state) {
        mHistory = new Stack<>();
        mSudokuBoard.initiate(state);
        mPencilButton.setActive(false);
        updateRemainingValuesOnDigitSelectionView(state);
        mDigitSelection.setActiveDigit(null);
        mIsLocked = false;
    }

    /**
     * Stores the current display settings together with the board.
     */
    public void saveUnfinishedGame(PlayableSudoku state) {
        UnfinishedSudoku unfinishedSudoku = new UnfinishedSudoku(state);
        unfinishedSudoku.setAutomaticPencilRemovalEnabled(mIsAutomaticPencilRemovalEnabled);
        unfinishedSudoku.setDigitHighlightEnabled(mDoShowSameDigits);
        unfinishedSudoku.setRemainingDigitCountEnabled(mDoShowRemainingDigits);
        saveUnfinishedSudoku(mContext, unfinishedSudoku);
    }

    public void setOnValidationCheckCorrectListener(OnValidationCheckCorrectListener listener) {
        mValidationCheckCorrectListener = listener;
    }

    /**
     * Marks the saved game for this difficulty as validated before checking, so later prompts use
     * the non-first text.
     */
    private void validate() {
        SudokuDifficulty difficulty = getState().getDifficulty();
        setUnfinishedSudokuValidated(mContext, difficulty);

        if (!getState().isCorrect()) {
            // Some cells are invalid, prune selection
            mSudokuBoard.setActiveCellWithoutRedrawing(null);
            // Selection is cleared without redrawing; showNotValidCells follows right after.
            mSudokuBoard.setHighlightableDigitWithoutRedrawing(null);
            mDigitSelection.setActiveDigit(null);
            mSudokuBoard.showNotValidCells();
        } else if (mValidationCheckCorrectListener != null) {
            // All cells are valid
            mValidationCheckCorrectListener.onValidationCorrect();
        }
    }

    /**
     * Applies one move, where value 0 erases. Taps on locked cells are ignored and never reach
     * history.
     */
    private void setCell(int cellIndex, int newValue) {
        if (mSudokuBoard.isCellLocked(cellIndex)) return;

        // Save old state for history
        SudokuCell oldCell = mSudokuBoard.getCell(cellIndex);
        // Copied before any change, since pencil removal below edits cells in place and undo must
        // bring back the prior contents.
        SudokuCell oldCellCopy = deepCopyCell(oldCell);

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
     * Anything neither locked nor pencil is cast to PlayableSudokuCell.
     */
    private static SudokuCell deepCopyCell(SudokuCell cell) {
        SudokuCell deepCopy;
        if (cell instanceof LockedSudokuCell) {
            LockedSudokuCell lockedCell = ((LockedSudokuCell) cell);
            deepCopy = new LockedSudokuCell(lockedCell);
        } else if (cell instanceof PlayableSudokuPencilCell) {
            PlayableSudokuPencilCell pencilCell = ((PlayableSudokuPencilCell) cell);
            deepCopy = new PlayableSudokuPencilCell(pencilCell);
        } else {
            PlayableSudokuCell playableCell = ((PlayableSudokuCell) cell);
            deepCopy = new PlayableSudokuCell(playableCell);
        }
        return deepCopy;
    }

    private void saveCellToHistory(int cellIndex, SudokuCell cell, Map<Integer, Integer> indexesAndRemovedPencilValues) {
        CellState cellState = new CellState(cellIndex, cell, indexesAndRemovedPencilValues);
        mHistory.add(cellState);
    }

    private void eraseCell(int cellIndex) {
        setCell(cellIndex, 0);
    }


    private void prompt(String text, String confirmTitle, String cancelTitle,
                           OnClickListener confirmListener) {
        if (mPromptListener == null)
            return;

        SimplePromptArgs promptArgs =
                new SimplePromptArgs(text, confirmTitle, cancelTitle, confirmListener);
        mPromptListener.onPrompt(promptArgs);
    }

    /**
     * Collects index -> removed digit over the row, column and block. A cell in two scopes, e.g.
     * the row and the block, maps to the same digit both times, so putAll just overwrites.
     */
    private Map<Integer, Integer> removePencilValuesInScope(int cellIndex, int value) {
        Map<Integer, Integer> indexesAndPencilValues = new HashMap<>();

        int rowIndex = SudokuBoard.getRowIndex(cellIndex);
        int columnIndex = SudokuBoard.getColumnIndex(cellIndex);
        int blockIndex = SudokuBoard.getBlockIndex(cellIndex);

        PlayableSudoku state = mSudokuBoard.getState();

        Map<Integer, SudokuCell> row = state.getRowWithIndexes(rowIndex);
        Map<Integer, SudokuCell> column = state.getColumnWithIndexes(columnIndex);
        Map<Integer, SudokuCell> block = state.getBlockWithIndexes(blockIndex);

        indexesAndPencilValues.putAll(removePencilValueFromCells(row, value));
        indexesAndPencilValues.putAll(removePencilValueFromCells(column, value));
        indexesAndPencilValues.putAll(removePencilValueFromCells(block, value));

        return indexesAndPencilValues;
    }

    /**
     * Only cells that actually held the mark are reported, so undo restores nothing extra.
     */
    private Map<Integer, Integer> removePencilValueFromCells(Map<Integer, SudokuCell> cells, int value) {
        Map<Integer, Integer> carry = new HashMap<>();
        for (Entry<Integer, SudokuCell> pair : cells.entrySet()) {
            SudokuCell cell = pair.getValue();
            if (removePencilValueFromCell(cell, value))
                carry.put(pair.getKey(), value);
        }
        return carry;
    }

    private boolean removePencilValueFromCell(SudokuCell cell, int value) {
        if (cell instanceof PlayableSudokuPencilCell) {
            PlayableSudokuPencilCell pencilCell = (PlayableSudokuPencilCell) cell;
            return pencilCell.removeDigit(value);
        }
        return false;
    }

    /**
     * Counts each digit on the board; for example, three 7s give {7=3}. A null board reports all
     * digits as used up.
     */
    private void updateRemainingValuesOnDigitSelectionView(PlayableSudoku sudoku) {
        if (sudoku == null) {
            Map<Integer, Integer> allUsedDigits = getAllUsedDigits();
            mDigitSelection.setUsedDigits(allUsedDigits);
        } else {
            Map<Integer, Integer> usedDigits = new HashMap<>();

            for (SudokuCell cell : sudoku) {
                Integer value = cell.getValue();

                if (value == null)
                    continue;

                Integer timesDigitHasBeenUsed = usedDigits.get(value);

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

        mGameFinishedListener.onGameFinished();
        mIsLocked = true;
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
                    mSudokuBoard.clear();
                }
            };

            prompt(promptText, confirmTitle, cancelTitle, confirmListener);
        }
    }

    private class OnValidateClickListener implements OnClickListener {
        @Override
        public void onClick(View v) {
            SudokuDifficulty difficulty = getState().getDifficulty();

            UnfinishedSudoku unfinishedSudoku = loadUnfinishedSudoku(mContext, difficulty);

            String promptText;
            // The first-time text is shown when no saved game exists for this difficulty or it was
            // never validated.
            if (unfinishedSudoku == null || !unfinishedSudoku.isValidated())
                promptText = mContext.getString(R.string.prompt_validate_text_first);
            else
                promptText = mContext.getString(R.string.prompt_validate_text);

            String confirmTitle = mContext.getString(R.string.prompt_validate_button);
            String cancelTitle = mContext.getString(R.string.prompt_cancel);
            OnClickListener confirmListener = new OnClickListener() {
                @Override
                public void onClick(View v) {
                    validate();
                }
            };

            prompt(promptText, confirmTitle, cancelTitle, confirmListener);
        }
    }

    private class OnPencilClickListener implements OnClickListener {
        @Override
        public void onClick(View v) {
        }
    }

    private class OnUndoClickListener implements OnClickListener {
        @Override
        public void onClick(View v) {
            // Undo on empty history does nothing. Otherwise it restores the saved cell and puts
            // back the pencil marks that move removed.
            if (!mHistory.isEmpty()) {
                CellState previousState = mHistory.pop();
                int cellIndex = previousState.getCellIndex();
                SudokuCell cell = previousState.getCell();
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
            PlayableSudoku state = getState();
            HumanStrategySolver.insertAllPencilValues(state);
            // Passed back through setState so the board view takes the filled-in marks.
            setState(state);

            return Unit.INSTANCE;
        }
    });

    public interface OnGameFinishedListener {
        void onGameFinished();
    }

    public interface OnValidationCheckCorrectListener {
        void onValidationCorrect();
    }
}
