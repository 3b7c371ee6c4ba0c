/*
 * A settings hub screen. It inflates R.layout.settings and routes three buttons to the controls,
 * gameplay and layout settings screens, while back returns to the main menu. Its views are looked
 * up in onCreate and registered for theming.
 */
package ee.britebex.android.dustlandsudoku.ui.activity

import ee.britebex.android.dustlandsudoku.Navigatable
import ee.britebex.android.dustlandsudoku.R
import theme.Theme
import ee.britebex.android.dustlandsudoku.view.button.ButtonView
import ee.britebex.android.dustlandsudoku.view.text.TextView

class SettingsActivity(
    args: ActivityArgs,
    theme: Theme
) : Activity(args, theme) {

    override val isExitable = false

    override val activityLayoutId = R.layout.settings

    /**
     * lateinit: reading these before onCreate assigns them throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var title: TextView
    private lateinit var settingsAssists: ButtonView
    private lateinit var settingsGameplay: ButtonView
    private lateinit var settingsLayout: ButtonView

    override fun onCreate() {

        // The casts throw ClassCastException if the layout declares these ids with other view
        // types.
        title = findViewById(R.id.settings_title) as TextView
        // The field named settingsAssists is bound to the controls button id and opens
        // SETTINGS_CONTROLS.
        settingsAssists = findViewById(R.id.settings_controls_button) as ButtonView
        settingsGameplay = findViewById(R.id.settings_gameplay_button) as ButtonView
        settingsLayout = findViewById(R.id.settings_sudoku_layout) as ButtonView

        settingsAssists.setOnClickListener {
            navigateTo(Navigatable.SETTINGS_CONTROLS)
        }

        settingsGameplay.setOnClickListener {
            navigateTo(Navigatable.SETTINGS_GAMEPLAY)
        }

        settingsLayout.setOnClickListener {
            navigateTo(Navigatable.SETTINGS_LAYOUT)
        }

        // inflate clears the themeable list, so these views must be added again for this layout.
        addThemeables(
            title,
            settingsAssists,
            settingsGameplay,
            settingsLayout
        )
    }

    /**
     * Back always goes to MAIN_MENU, whichever screen came before.
     */
    override fun onBackPressed() {
        navigateTo(Navigatable.MAIN_MENU)
    }
}
