/*
 * Lets the player resize and reposition the sudoku board on a preview game screen, then saves the
 * result to LayoutPrefs. On entering, it measures the available and minimum sizes and opens a
 * LayoutBelleMex prompt seeded from the saved prefs. The prompt calls back into the listener
 * methods, which rewrite the board's max size and biases live through ConstraintSet. onApply
 * converts the final fractions back into pixels and stored biases. The four measured ints feed
 * every conversion, so they must be set before the prompt opens. The logging and saving hooks are
 * emptied, so the preview records nothing through them.
 */
package app.mainmenu;

import android.os.Handler;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintSet;

import app.ads.screen.AdScreenArgs;
import app.prefs.LayoutPrefs;
import app.bellemex.LayoutBelleMex;
import app.bellemex.LayoutBelleMexArgs;
import app.sudoku.candidate.Board;
import app.sudoku.engine.Difficulty;
import theme.Theme;
import app.util.TimeUnitsKt;

import ee.britebex.android.dustlandsudoku.R;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class SudokuLayoutSettingsScreen extends SudokuGameScreen implements LayoutBelleMex.LayoutSettingsListener {
    public static final Companion companion = new Companion(null);

    private static final String TAG = SudokuLayoutSettingsScreen.class.getSimpleName();
    private final int layoutId = R.layout.sudoku_layout_settings;

    /**
     * Pixel sizes: current* is the root wrapper's measured size and min* comes from dimension
     * resources. Width and height fractions map linearly between the two.
     */
    private int currentWidth, minWidth, currentHeight, minHeight;

    public SudokuLayoutSettingsScreen(AdScreenArgs screenArgs, Board initialSudoku, Theme theme) {
        super(screenArgs, initialSudoku, theme);
    }

    @Override
    public int getLayoutResId() {
        return layoutId;
    }

    @Override
    public void onEnter() {
        super.onEnter();
        // Measures now and again on the next posted message, since a view not yet laid out reports
        // 0 for width and height. The prompt opens 300 ms later, reading the latest values.
        new Handler().postDelayed(() -> runInitialMeasure(this), 1);
        measureSudokuSize();
        new Handler().postDelayed(() -> openLayoutPrompt(this), 300);
    }

    private static void openLayoutPrompt(SudokuLayoutSettingsScreen screen) {
        screen.displayPrompt(
                new LayoutBelleMex(screen.getPromptArgs(), new LayoutBelleMexArgs(
                        screen,
                        screen.getSavedWidthFraction(), screen.getSavedHeightFraction(),
                        screen.getSavedVerticalBias(), screen.getSavedHorizontalBias(),
                        screen.isWidthAboveMinimum(), screen.isHeightAboveMinimum(),
                        screen.isVerticalPositionAllowed(), screen.isHorizontalPositionAllowed()
                ), screen.getTheme()));
    }

    private static void runInitialMeasure(SudokuLayoutSettingsScreen screen) {
        screen.measureSudokuSize();
    }

    private void measureSudokuSize() {
        this.minWidth = getContext().getResources().getDimensionPixelSize(R.dimen.min_sudoku_width);
        this.minHeight = getContext().getResources().getDimensionPixelSize(R.dimen.min_sudoku_height);

        View view = getRootWrapper();
        this.currentWidth = view.getWidth();
        this.currentHeight = view.getHeight();
    }

    private boolean isWidthAboveMinimum() {
        return currentWidth > minWidth;
    }

    private boolean isHeightAboveMinimum() {
        return currentHeight > minHeight;
    }

    private boolean isVerticalPositionAllowed() {
        // Vertical movement is allowed if either dimension exceeds its minimum, or if the measured
        // width is no more than the board view's height.
        return isWidthAboveMinimum() || isHeightAboveMinimum() || currentWidth <= getSudokuBoardView().getHeight();
    }

    private static void finishLayoutChange(SudokuLayoutSettingsScreen screen) {
        screen.goBack();
    }

    @Override
    protected void logGameResumed(Difficulty difficulty) {
    }

    @Override
    protected void logNewGameStarted(Difficulty difficulty, boolean oldSudokuLost) {
    }

    @Override
    protected void restoreState(Board sudoku) {
        getBoardController().setSudoku(sudoku);
    }

    @Override
    protected void restoreTimer(long elapsedTime) {
        final long LAYOUT_SETTINGS_START_TIME = 150;
        // The elapsedTime argument is ignored: the preview timer always starts from 150 seconds
        // and runs.
        getTimeCounter().setDuration(TimeUnitsKt.secondsToMillis(LAYOUT_SETTINGS_START_TIME));
        getTimeCounter().start();
    }

    @Override
    protected void saveGame() {

    }

    @Override
    public void onApply(float widthFraction, float heightFraction, float verticalFraction, float horizontalFraction) {
        // Width and height are stored as pixel sizes, not fractions, and the vertical bias is
        // stored inverted; for example, a vertical slider at 0.2 is saved as 0.8.
        LayoutPrefs.setSavedWidth(getContext(), widthForFraction(widthFraction));
        LayoutPrefs.setSavedHeight(getContext(), heightForFraction(heightFraction));
        LayoutPrefs.setSavedVerticalBias(getContext(), invertFraction(verticalFraction));
        LayoutPrefs.setSavedHorizontalBias(getContext(), horizontalFraction);
    }

    @Override
    public void onWidthChanged(float fraction) {
        int width = widthForFraction(fraction);

        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(getRootWrapper());
        constraintSet.constrainMaxWidth(R.id.root_constraint_layout, width);
        constraintSet.applyTo(getRootWrapper());
    }

    @Override
    public void onHeightChanged(float fraction) {
        int height = heightForFraction(fraction);

        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(getRootWrapper());
        constraintSet.constrainMaxHeight(R.id.root_constraint_layout, height);
        constraintSet.applyTo(getRootWrapper());
    }

    @Override
    public void onPositionChanged(float fraction) {
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(getRootWrapper());

        // The slider runs opposite to the constraint bias: a slider value of 1 gives bias 0, which
        // places the board at the top.
        constraintSet.setVerticalBias(R.id.root_constraint_layout, invertFraction(fraction));
        constraintSet.applyTo(getRootWrapper());
    }

    @Override
    public void onHorizontalPositionChanged(float fraction) {
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(getRootWrapper());
        constraintSet.setHorizontalBias(R.id.root_constraint_layout, fraction);
        constraintSet.applyTo(getRootWrapper());
    }

    @Override
    public void onDismissed() {
        // Going back is delayed by 150 ms and run from the handler rather than inside the dismiss
        // callback.
        new Handler().postDelayed(() -> finishLayoutChange(this), 150);
    }

    private int widthForFraction(float fraction) {
        // Maps [0,1] linearly onto [minWidth, currentWidth], truncating toward zero. With minWidth
        // 300 and currentWidth 900, a fraction of 0.5 gives 300 + 600*0.5 = 600.
        return minWidth + (int) (((float) (currentWidth - minWidth)) * fraction);
    }

    private int heightForFraction(float fraction) {
        return minHeight + (int) (((float) (currentHeight - minHeight)) * fraction);
    }

    private float invertFraction(float value) {
        return 1f - value;
    }

    private boolean isHorizontalPositionAllowed() {
        return isWidthAboveMinimum();
    }

    private float getSavedHeightFraction() {
        Integer savedHeight = LayoutPrefs.getSavedHeight(getContext());
        int saved = savedHeight != null ? savedHeight : currentHeight;
        // Inverse of heightForFraction. With no saved height, the slider starts at 1: the full
        // height, as the game shows the board then.
        return ((float) (saved - minHeight)) / ((float) (currentHeight - minHeight));
    }

    private int getDefaultSudokuWidth() {
        return getContext().getResources().getDimensionPixelSize(R.dimen.default_sudoku_width);
    }

    private float getSavedWidthFraction() {
        Integer savedWidth = LayoutPrefs.getSavedWidth(getContext());
        int saved = savedWidth != null ? savedWidth : getDefaultSudokuWidth();
        // Inverse of widthForFraction. An unset width uses the default width resource rather than
        // the full width, and a saved 600 gives 300/600 = 0.5. When current equals min, float
        // division by 0 yields NaN or infinity.
        return ((float) (saved - minWidth)) / ((float) (currentWidth - minWidth));
    }

    private float getSavedVerticalBias() {
        Float saved = LayoutPrefs.getSavedVerticalBias(getContext());
        // Undoes the inversion made in onApply, so a stored 0.8 comes back as 0.2. With nothing
        // stored, 0.5 maps to 0.5.
        return 1f - (saved != null ? saved : 0.5f);
    }

    private float getSavedHorizontalBias() {
        Float saved = LayoutPrefs.getSavedHorizontalBias(getContext());
        return saved != null ? saved : 0.5f;
    }

    public static final class Companion {
        private Companion() {}

        public Companion(DefaultConstructorMarker $constructor_marker) {
            this();
        }
    }
}
