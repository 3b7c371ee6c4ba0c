/*
 * Shows three on/off assist options and keeps each one in sync with SettingsStore, using a string
 * resource id as the key for each value. onViewCreated runs its steps in a fixed order. The views
 * are looked up first, because the switch setup and the theme registration both use those fields.
 * Each switch is loaded from the store once. After that, every toggle writes straight back, with
 * no batching or confirm step.
 */
package app.mainmenu;

import app.ads.screen.AdScreenArgs;
import app.prefs.SettingsStore;
import app.ads.screen.BaseAdScreen;
import theme.Theme;

import ee.britebex.android.dustlandsudoku.R;
import ee.britebex.android.ui.settingitem.SwitchSettingItem;
import ee.britebex.android.ui.titledlayout.TitledLayout;

import kotlin.Unit;

public final class AssistsSettingsScreen extends BaseAdScreen {
    private TitledLayout titledLayout;
    private SwitchSettingItem sameDigitSetting;
    private SwitchSettingItem digitCountSetting;
    private SwitchSettingItem pencilRemovalSetting;
    private final int layoutId = R.layout.settings_assists;

    public AssistsSettingsScreen(AdScreenArgs args, Theme theme) {
        super(args, theme);
    }

    @Override
    public int getLayoutResId() {
        return layoutId;
    }

    @Override
    protected void onViewCreated() {
        findViews();
        setupSwitches();
        applyThemeToItems();
    }

    private void applyThemeToItems() {
        registerThemeables(
            titledLayout,
            sameDigitSetting, digitCountSetting,
            pencilRemovalSetting
        );
    }

    private void findViews() {
        titledLayout = findViewById(R.id.titled_layout);

        sameDigitSetting = findViewById(R.id.show_same_digit_setting_item);
        digitCountSetting = findViewById(R.id.show_remaining_digits_setting_item);
        pencilRemovalSetting = findViewById(R.id.pencil_value_removal_setting_item);
    }

    /**
     * Reads the stored boolean for the given string resource id in the current context. The same
     * id must be passed to saveSetting for a switch to round-trip its value.
     */
    private boolean isSettingEnabled(int id) {
        return SettingsStore.getSetting(id, getContext());
    }

    private void saveSetting(int id, boolean enabled) {
        SettingsStore.setSetting(id, enabled, getContext());
    }

    /**
     * Each switch gets its stored state before its listener is attached, so applying the initial
     * state cannot save back through that listener.
     */
    private void setupSwitches() {
        sameDigitSetting.setStateActive(isSettingEnabled(R.string.settings_show_same_digits));
        // setOnSwitch takes a Kotlin function type, so the Java lambda has to return
        // Unit.INSTANCE.
        sameDigitSetting.setOnSwitch((enabled) -> {
            saveSetting(R.string.settings_show_same_digits, enabled);
            return Unit.INSTANCE;
        });

        digitCountSetting.setStateActive(isSettingEnabled(R.string.settings_show_remaining_digits));
        digitCountSetting.setOnSwitch((enabled) -> {
            saveSetting(R.string.settings_show_remaining_digits, enabled);
            return Unit.INSTANCE;
        });

        pencilRemovalSetting.setStateActive(isSettingEnabled(R.string.settings_automatic_pencil_value_removal));
        pencilRemovalSetting.setOnSwitch((enabled) -> {
            saveSetting(R.string.settings_automatic_pencil_value_removal, enabled);
            return Unit.INSTANCE;
        });
    }
}
