/*
 * Starts the app through AppTestRunner and checks what happens on the main menu. The tests cover
 * the saved theme applied at startup, a theme picked in the selector and saved, the about dialog
 * opening and closing, and back closing the activity. Screen colours are compared with the colour
 * at index 1 of the theme's resource array.
 */
package ee.britebex.android.dustlandsudoku;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import app.ads.timing.AdType;
import app.theme.ThemePreferences;
import ee.britebex.android.view.themeselector.ThemeSelector;

@RunWith(AppTestRunner.class)
public class StartTest {

    /**
     * The cast assumes the root view's background is a ColorDrawable; any other drawable throws
     * ClassCastException.
     */
    private static int background(SudokuHostActivity activity) {
        return ((ColorDrawable) activity.findViewById(R.id.activity_native).getBackground()).getColor();
    }

    private static int themeBackground(int themeArray) {
        // Reads the colour at index 1 of the theme's array, with 0 when that entry has no colour.
        return RuntimeEnvironment.getApplication().getResources().obtainTypedArray(themeArray).getColor(1, 0);
    }

    @Test
    public void startsToTheMenuInTheSavedTheme() {
        // The name is saved before launch() so the activity reads it during startup.
        ThemePreferences.INSTANCE.saveThemeName(RuntimeEnvironment.getApplication(), "Kawa");
        SudokuHostActivity activity = AppTestRunner.launch().get();
        assertNotNull(activity.findViewById(R.id.main_start_game_button));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.info_button).getVisibility());
        assertEquals(themeBackground(R.array.kawa), background(activity));
        // the activity's resume asks for consent, which the stand-in holds from the start: ads are preloaded
        assertTrue(activity.isAdLoaded(AdType.INTERSTITIAL));
    }

    @Test
    public void aThemeChosenInTheSelectorRecoloursAndIsSaved() {
        SudokuHostActivity activity = AppTestRunner.launch().get();
        // With no name saved, the menu comes up in the Diletto theme.
        assertEquals(themeBackground(R.array.diletto), background(activity));
        ThemeSelector selector = activity.findViewById(R.id.ts_theme);
        // The selector's items are assumed to be as wide as it is tall, so y is half an item
        // width.
        float y = selector.getHeight() / 2f;
        // width - y is the centre of the last item. width - 3 * y is one full item further left:
        // with a height of 64, that is width - 32 and then width - 96.
        AppTestRunner.tap(selector, selector.getWidth() - y, y);           // the trailing item opens the strip
        AppTestRunner.tap(selector, selector.getWidth() - 3 * y, y);       // the swatch beside it
        String saved = ThemePreferences.INSTANCE.getSavedThemeName(activity);
        assertNotNull(saved);
        // A different name must have been saved, and the menu's background must no longer be
        // Diletto's.
        assertTrue(!"Diletto".equals(saved));
        assertTrue(background(activity) != themeBackground(R.array.diletto));
    }

    @Test
    public void infoOpensTheAboutDialogAndCloseClosesIt() {
        SudokuHostActivity activity = AppTestRunner.launch().get();
        AppTestRunner.tap(activity.findViewById(R.id.info_button));
        TextView version = activity.findViewById(R.id.version_text);
        assertEquals("Version 2.12.3", version.getText().toString());
        AppTestRunner.tap(activity.findViewById(R.id.close_button));
        // Closing the dialog leaves the prompts container empty, and the activity stays open.
        assertEquals(0, ((ViewGroup) activity.findViewById(R.id.prompts_container)).getChildCount());
        assertTrue(!activity.isFinishing());
    }

    @Test
    public void backOnTheMenuClosesTheApp() {
        SudokuHostActivity activity = AppTestRunner.launch().get();
        activity.onBackPressed();
        // Back on the menu finishes the activity; no dialog or confirmation step comes first.
        assertTrue(activity.isFinishing());
    }
}
