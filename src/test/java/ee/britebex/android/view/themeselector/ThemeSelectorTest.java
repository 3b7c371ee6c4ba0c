/*
 * Tests ThemeSelector with three swatch themes on a 400 by 64 view. A tap on the trailing item
 * opens the strip, showing every swatch. A tap on a swatch reports its theme and closes the strip.
 * The main looper is moved forward after each tap so the animations finish before anything is
 * drawn.
 */
package ee.britebex.android.view.themeselector;

import static ee.britebex.android.view.ViewTesting.*;
import static org.junit.Assert.*;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import kotlin.Unit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import theme.Theme;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ThemeSelectorTest {

    private static Theme swatch(int id, String name) {
        // Two colours are multiples of id, so each swatch has its own colours. The int product
        // wraps around: for id 2, 0xFF110000 * 2 becomes 0xFE220000.
        return new Theme(id, false, name, 0xFF110000 * id, 0, 0, 0, 0xFF001100 * id, 0, 0, 0, 0, 0, 0, 0);
    }

    /** A tap at (x, 32), then a second of animation. */
    private static void tap(ThemeSelector selector, float x) {
        long t = SystemClock.uptimeMillis();
        selector.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 32, 0));
        selector.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, 32, 0));
        // One second of looper time lets the open or close animation finish before the next
        // drawing.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // a real clip
    public void tapExpandsTheSwatchesAndATapOnOneSelectsItsThemeAndCollapses() {
        List<Theme> themes = List.of(swatch(1, "Day"), swatch(2, "Dusk"), swatch(3, "Night"));
        ThemeSelector selector = new ThemeSelector(RuntimeEnvironment.getApplication(), Robolectric.buildAttributeSet().build());
        selector.setTheme(testTheme());
        selector.setThemeChoice(themes);
        selector.setActiveThemeName("Dusk");
        List<Theme> selected = new ArrayList<>();
        selector.setOnThemeSelectedListener(theme -> { selected.add(theme); return Unit.INSTANCE; });
        // 64 px items, 48 px swatches: the trailing item is x 336..400, swatch i is centred at x 176 + 64 i
        layout(selector, 400, 64);
        // the test clock starts near 0, where the animations that never started still read as running
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // While closed, the first swatch's background is not drawn.
        assertFalse(drawnColors(selector).contains(themes.get(0).getBackgroundColor()));

        // 368 is the centre of the trailing item, 336 to 400.
        tap(selector, 368);
        Set<Integer> expanded = drawnColors(selector);
        for (Theme theme : themes) {
            assertTrue(theme.getName(), expanded.contains(theme.getBackgroundColor()));
        }
        // the open strip clips to its pill only while painting it, not what is drawn after it
        Canvas canvas = new Canvas(Bitmap.createBitmap(400, 64, Bitmap.Config.ARGB_8888));
        selector.draw(canvas);
        // After drawing, the clip bounds are the full 400 by 64 again.
        assertEquals(new Rect(0, 0, 400, 64), canvas.getClipBounds());

        // 304 = 176 + 64 * 2, the centre of swatch 2, Night.
        tap(selector, 304);
        assertEquals(List.of(themes.get(2)), selected);
        // After the pick the strip is closed, so Night's background is no longer drawn.
        assertFalse(drawnColors(selector).contains(themes.get(2).getBackgroundColor()));
    }
}
