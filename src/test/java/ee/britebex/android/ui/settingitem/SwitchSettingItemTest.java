/*
 * Builds a SwitchSettingItem from title and description attributes and themes it with the test
 * theme. It checks the title's text and colour, the colours drawn for the switch, the on/off
 * callbacks from two taps, the pixel drawn when locked, and whether the description shows. The
 * theme is set before layout so the first drawing already uses it.
 */
package ee.britebex.android.ui.settingitem;

import static ee.britebex.android.view.ViewTesting.*;
import static org.junit.Assert.*;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import ee.britebex.android.dustlandsudoku.R;
import ee.britebex.android.view.text.TextView;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SwitchSettingItemTest {

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // real pixels
    public void drawsInTheThemeAndTapFlipsTheSwitch() {
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.title, "Sound")
                .addAttribute(R.attr.description, "Plays a click")
                .build();
        // The attribute set gives the title and the description, so the description starts out
        // visible.
        SwitchSettingItem item = new SwitchSettingItem(RuntimeEnvironment.getApplication(), attrs);
        item.setTheme(testTheme());
        layout(item, 400, 300);
        TextView title = item.findViewById(R.id.title);
        assertEquals("Sound", title.getText().toString());
        assertEquals(testTheme().getTextColor(), title.getCurrentTextColor());
        View switchView = item.findViewById(R.id.themeable_switch);
        // off: the thumb outline and the label
        assertTrue(drawnColors(switchView).containsAll(List.of(testTheme().getOutlineColor(), testTheme().getTextColor())));

        List<Object> states = new ArrayList<>();
        // The Kotlin callback must return Unit.INSTANCE when written as a Java lambda.
        item.setOnSwitch(active -> { states.add(active); return Unit.INSTANCE; });
        float y = switchView.getHeight() / 2f;
        // A drag with a single x is a down and an up at the switch's centre, 50 ms apart: a tap.
        // Two taps turn the switch on and then off again.
        drag(switchView, y, switchView.getWidth() / 2f);
        drag(switchView, y, switchView.getWidth() / 2f);
        assertEquals(List.of(true, false), states);

        // locked: the thumb's outline (half over pixel 1) shows over the track's fill
        item.setLocked(true);
        Bitmap bitmap = Bitmap.createBitmap(switchView.getWidth(), switchView.getHeight(), Bitmap.Config.ARGB_8888);
        switchView.draw(new Canvas(bitmap));
        // Reads pixel 1 on the vertical middle. The test requires it not to be the highlight
        // colour.
        assertNotEquals(testTheme().getHighlightColor(), bitmap.getPixel(1, switchView.getHeight() / 2));

        View description = item.findViewById(R.id.description);
        assertEquals(View.VISIBLE, description.getVisibility());
        // A null description hides the view, and a new text shows it again.
        item.setDescription(null);
        assertEquals(View.GONE, description.getVisibility());
        item.setDescription("Plays a beep");
        assertEquals(View.VISIBLE, description.getVisibility());
    }
}
