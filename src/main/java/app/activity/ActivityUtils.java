/*
 * Builds the intents for other games and maps the difficulty selector's saved index to and from
 * the engine's Difficulty values. Every method is static, and the private constructor keeps the
 * class from being instantiated.
 */
package app.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import app.selector.SelectorPreferences;
import app.sudoku.engine.Difficulty;
import ee.britebex.android.dustlandsudoku.R;

/** Helpers the screens share: the outside games' intents and the selected difficulty. */
public final class ActivityUtils {
    private ActivityUtils() {
    }

    /** Opens the store's search for a minesweeper game. */
    public static Intent getMinesweeperIntent(Context context) {
        // A market: URI is handled by the device's store app, which opens on a search for the
        // given term.
        return new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=minesweeper"));
    }

    /** Opens the store's search for a solitaire game. */
    public static Intent getSolitaireIntent(Context context) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=solitaire"));
    }

    /**
     * The difficulty of the main menu's selector, from its saved index. Indexes follow the order of
     * difficulty_selector_labels; any other index maps to NONE.
     */
    public static Difficulty getSelectedDifficulty(Context context) {
        // An index such as -1 or 5 falls through to NONE.
        switch (SelectorPreferences.getSelector(R.string.selector_difficulty, context)) {
            case 0: return Difficulty.VERY_EASY;
            case 1: return Difficulty.EASY;
            case 2: return Difficulty.MEDIUM;
            case 3: return Difficulty.HARD;
            case 4: return Difficulty.VERY_HARD;
            default: return Difficulty.NONE;
        }
    }

    /** The selector's label of a difficulty; a difficulty without a label gives its enum name. */
    public static String getDifficultyName(Difficulty difficulty, Context context) {
        String[] labels = context.getResources().getStringArray(R.array.difficulty_selector_labels);
        // Offsets by VERY_EASY's ordinal so that VERY_EASY takes the first label. A value declared
        // before it gives a negative index, and one past the labels gives a too large index; both
        // fall back to name().
        int index = difficulty.ordinal() - Difficulty.VERY_EASY.ordinal();
        return index >= 0 && index < labels.length ? labels[index] : difficulty.name();
    }
}
