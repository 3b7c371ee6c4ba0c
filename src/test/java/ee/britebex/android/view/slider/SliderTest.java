/*
 * Lays out a Slider at 300 by 40 with the test theme. It checks the three colours drawn and then
 * drags the knob halfway. The value listener must fire at least once during the drag.
 */
package ee.britebex.android.view.slider;

import static ee.britebex.android.view.ViewTesting.*;
import static org.junit.Assert.*;

import android.app.Application;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SliderTest {

    @Test
    public void drawsInTheThemeAndDragChangesTheValue() {
        Slider slider = new Slider(RuntimeEnvironment.getApplication(), Robolectric.buildAttributeSet().build());
        slider.setTheme(testTheme());
        // The layout must come before drawnColors, because the canvas takes the view's size.
        layout(slider, 300, 40);
        // knob in the background colour, ringed in the track colour
        assertTrue(drawnColors(slider).containsAll(List.of(
                testTheme().getBackgroundColor(), testTheme().getTrackColor(), testTheme().getPrimaryColor())));

        List<Object> values = new ArrayList<>();
        slider.setOnValueChanged(v -> { values.add(v); return Unit.INSTANCE; });
        // grab the knob at the left end (centre x 20) and drag it by 130 px of the 260 px track
        drag(slider, 20, 20, 80, 150);
        // A drag of 130 px over the 260 px track gives 130 / 260 = 0.5, within 0.01.
        assertEquals(0.5f, slider.getValue(), 0.01f);
        assertFalse(values.isEmpty());
    }
}
