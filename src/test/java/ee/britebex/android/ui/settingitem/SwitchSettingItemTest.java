package ee.britebex.android.ui.settingitem;

import static ee.britebex.android.view.ViewTesting.*;
import static org.junit.Assert.*;

import android.app.Application;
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

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SwitchSettingItemTest {

    @Test
    public void drawsInTheThemeAndTapFlipsTheSwitch() {
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.title, "Sound")
                .addAttribute(R.attr.description, "Plays a click")
                .build();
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
        item.setOnSwitch(active -> { states.add(active); return Unit.INSTANCE; });
        float y = switchView.getHeight() / 2f;
        drag(switchView, y, switchView.getWidth() / 2f);
        drag(switchView, y, switchView.getWidth() / 2f);
        assertEquals(List.of(true, false), states);
    }
}
