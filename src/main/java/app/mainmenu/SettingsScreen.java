/*
 * Top-level settings menu with three buttons, each opening a sub-screen through navigateTo using
 * this screen's own args and theme. The layout button needs a board first. It parses one from a
 * string resource and, if that throws, generates a very easy puzzle instead, so the layout screen
 * always receives a board.
 */
package app.mainmenu;

import app.ads.screen.AdScreenArgs;
import app.ads.screen.BaseAdScreen;
import app.sudoku.candidate.Board;
import app.sudoku.engine.Difficulty;
import app.sudoku.engine.SudokuGenerator;
import theme.Theme;

import ee.britebex.android.dustlandsudoku.R;
import ee.britebex.android.ui.titledlayout.TitledLayout;
import ee.britebex.android.view.button.ThemeableButton;

public final class SettingsScreen extends BaseAdScreen {
    private TitledLayout titledLayout;
    private ThemeableButton settingsAssists, settingsGameplay, settingsLayout;
    private final int layoutId = R.layout.settings;

    public SettingsScreen(AdScreenArgs screenArgs, Theme theme) {
        super(screenArgs, theme);
    }

    @Override
    public int getLayoutResId() {
        return layoutId;
    }

    @Override
    protected void onViewCreated() {
        titledLayout = findViewById(R.id.titled_layout);
        settingsAssists = findViewById(R.id.settings_controls_button);
        settingsGameplay = findViewById(R.id.settings_gameplay_button);
        settingsLayout = findViewById(R.id.settings_sudoku_layout);

        settingsAssists.setOnClickListener((v) -> openAssists());
        settingsGameplay.setOnClickListener((v) -> openGameplay());
        settingsLayout.setOnClickListener((v) -> openSudokuLayout());

        registerThemeables(titledLayout, settingsAssists, settingsGameplay, settingsLayout);
    }

    /**
     * The catch takes any Exception, not only a parse failure, so an error thrown by getString
     * also leads to the generated puzzle.
     */
    private void openSudokuLayout() {
        Board sudoku;
        try {
            sudoku = Board.parse(getString(R.string.layout_settings_sudoku));
        } catch (Exception e) {
            // Fall back to a generated puzzle when the stored one can't be read
            sudoku = SudokuGenerator.generatePuzzle(Difficulty.VERY_EASY);
        }

        // A new layout screen and board are built on every click, so nothing carries over from an
        // earlier visit.
        navigateTo(new SudokuLayoutSettingsScreen(
                getArgs(), sudoku, getTheme()
        ));
    }

    private void openAssists() {
        navigateTo(new AssistsSettingsScreen(getArgs(), getTheme()));
    }

    private void openGameplay() {
        navigateTo(new GameplaySettingsScreen(getArgs(), getTheme()));
    }
}
