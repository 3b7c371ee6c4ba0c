/*
 * Lays out a SwipeSelectorView with three labels and the test theme. It checks the text and accent
 * colours, and that a left swipe selects the next label. The listener must fire once, for the
 * final index only.
 */
package ee.britebex.android.view.swipeselector;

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
public class SwipeSelectorViewTest {

    @Test
    public void drawsInTheThemeAndSwipeSelectsTheNext() {
        SwipeSelectorView selector = new SwipeSelectorView(RuntimeEnvironment.getApplication(), Robolectric.buildAttributeSet().build());
        selector.setTheme(testTheme());
        layout(selector, 300, 100);
        // The labels are set after layout, so the colours drawn at the next step come from them.
        selector.setLabels(List.of("Easy", "Medium", "Hard"));
        assertTrue(drawnColors(selector).containsAll(List.of(testTheme().getTextColor(), testTheme().getAccentColor())));

        List<Object> selected = new ArrayList<>();
        selector.setOnSelectionChanged(index -> { selected.add(index); return Unit.INSTANCE; });
        // a swipe to the left by two thirds of the width brings in the next label
        drag(selector, 50, 250, 180, 100, 50);
        assertEquals(1, selector.getSelection());
        // One call with index 1, the label Medium, even though the drag has several moves.
        assertEquals(List.of(1), selected);
    }
}
