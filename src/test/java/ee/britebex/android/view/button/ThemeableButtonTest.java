/*
 * Builds a ThemeableButton from text attributes and the test theme. It checks the label, the
 * outline and label colours drawn at rest, and that one tap gives one click. The clock is moved
 * forward before the button exists.
 */
package ee.britebex.android.view.button;

import static ee.britebex.android.view.ViewTesting.*;
import static org.junit.Assert.*;

import android.app.Application;
import android.util.AttributeSet;

import org.robolectric.RuntimeEnvironment;

import ee.britebex.android.dustlandsudoku.R;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ThemeableButtonTest {

    @Test
    public void drawsInTheThemeAndClicks() {
        // Moves the test clock forward one second before the button is built, so the touch events
        // below carry times past that point.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.button_text, "Play")
                .addAttribute(R.attr.button_text_size, "20sp")
                .build();
        ThemeableButton button = new ThemeableButton(RuntimeEnvironment.getApplication(), attrs);
        button.setTheme(testTheme());
        assertEquals("Play", button.getText());
        layout(button, 300, 100);
        // at rest (active, unpressed): the outline in the button colour, the label in the foreground
        assertTrue(drawnColors(button).containsAll(java.util.List.of(
                testTheme().getButtonColor(), testTheme().getForegroundColor())));

        AtomicInteger clicks = new AtomicInteger();
        button.setOnClickListener(v -> clicks.incrementAndGet());
        // A single x is a tap at (150, 50), the centre of the 300 by 100 button, and it must give
        // exactly one click.
        drag(button, 50, 150);
        assertEquals(1, clicks.get());
    }
}
