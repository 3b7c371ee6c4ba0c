/*
 * Presents five gameplay switches and persists each one to SettingsStore under its own string
 * resource id. onViewCreated fixes the order. Lookup fills the view fields, then setupSwitches
 * loads each stored value and attaches a writer. Only after that are the title layout and all the
 * switches handed to registerThemeables. A switch's view id and its settings key are chosen
 * separately, so pairing a view with the wrong key would show and overwrite another setting's
 * value.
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

public final class GameplaySettingsScreen extends BaseAdScreen {
    private TitledLayout titledLayout;
    private SwitchSettingItem boardAnimationsSetting;
    private SwitchSettingItem timeCounterSetting;
    private SwitchSettingItem circledLockedCellsSetting;
    private SwitchSettingItem doubleTapSetting;
    private SwitchSettingItem holdCellSetting;
    private final int layoutId = R.layout.settings_gameplay;

    public GameplaySettingsScreen(AdScreenArgs args, Theme theme) {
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
            boardAnimationsSetting, timeCounterSetting,
            circledLockedCellsSetting,
            doubleTapSetting,
            holdCellSetting
        );
    }

    private void findViews() {
        titledLayout = findViewById(R.id.titled_layout);

        boardAnimationsSetting = findViewById(R.id.board_animations_setting_item);
        timeCounterSetting = findViewById(R.id.time_counter_setting_item);
        circledLockedCellsSetting = findViewById(R.id.show_locked_cells_setting_item);
        doubleTapSetting = findViewById(R.id.double_tap_setting_item);
        holdCellSetting = findViewById(R.id.hold_cell_setting_item);
    }

    /**
     * Returns whatever SettingsStore holds for the key. No default is chosen here, so the fallback
     * for an unset key is decided inside the store.
     */
    private boolean isSettingEnabled(int id) {
        return SettingsStore.getSetting(id, getContext());
    }

    private void saveSetting(int id, boolean enabled) {
        SettingsStore.setSetting(id, enabled, getContext());
    }

    /**
     * Every block follows the same pattern: read the current value into the switch, then register
     * a callback that saves the new value under the identical key. Adding a setting means
     * repeating the block with the same key in both calls.
     */
    private void setupSwitches() {
        boardAnimationsSetting.setStateActive(isSettingEnabled(R.string.settings_on_board_animations));
        // The lambda parameter names differ between switches, but each one is simply the new
        // boolean reported by the switch.
        boardAnimationsSetting.setOnSwitch((State) -> {
            saveSetting(R.string.settings_on_board_animations, State);
            return Unit.INSTANCE;
        });

        timeCounterSetting.setStateActive(isSettingEnabled(R.string.settings_time_counter));
        timeCounterSetting.setOnSwitch((value) -> {
            saveSetting(R.string.settings_time_counter, value);
            return Unit.INSTANCE;
        });

        circledLockedCellsSetting.setStateActive(isSettingEnabled(R.string.settings_show_locked_cells));
        circledLockedCellsSetting.setOnSwitch((state) -> {
            saveSetting(R.string.settings_show_locked_cells, state);
            return Unit.INSTANCE;
        });

        doubleTapSetting.setStateActive(isSettingEnabled(R.string.settings_double_tap_erase));
        doubleTapSetting.setOnSwitch((state) -> {
            saveSetting(R.string.settings_double_tap_erase, state);
            return Unit.INSTANCE;
        });

        holdCellSetting.setStateActive(isSettingEnabled(R.string.settings_hold_to_erase));
        holdCellSetting.setOnSwitch((state) -> {
            saveSetting(R.string.settings_hold_to_erase, state);
            return Unit.INSTANCE;
        });
    }
}
