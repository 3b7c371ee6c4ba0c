/*
 * Setting row whose control is a ThemeableSwitch from the switch_instrument layout. The switch is
 * looked up after the base constructor has inflated that layout. Its locked state, active state
 * and switch callback are exposed by delegating to it.
 */
package ee.britebex.android.ui.settingitem;

import theme.Themeable;

import android.content.Context;
import android.util.AttributeSet;

import ee.britebex.android.dustlandsudoku.R;

import ee.britebex.android.view.switchview.ThemeableSwitch;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class SwitchSettingItem extends SettingItem {

    public static final Companion companion = new Companion();
    private static final String TAG = SwitchSettingItem.class.getSimpleName();

    private ThemeableSwitch switchView;

    public SwitchSettingItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwitchSettingItem(final Context context, final AttributeSet attrs, final int style) {
        super(context, attrs, style);
        // This must follow super, because the switch only exists once the base constructor has
        // inflated the control layout. This private bindViews does not override the base one,
        // which is also private.
        bindViews();
        setThemeables(new Themeable[] {switchView});
    }

    private void bindViews() {
        switchView = findViewById(R.id.themeable_switch);
    }

    @Override
    public int getInstrumentLayoutId() {
        return R.layout.switch_instrument;
    }

    public final Function1 getOnSwitch() {
        return switchView.getOnSwitch();
    }

    public final void setLocked(boolean value) {
        switchView.setLocked(value);
    }

    public final void setOnSwitch(Function1<Boolean, Unit> action) {
        switchView.setOnSwitch(action);
    }

    public final void setStateActive(boolean value) {
        switchView.setStateActive(value);
    }

    public static final class Companion { private Companion() {}}

}
