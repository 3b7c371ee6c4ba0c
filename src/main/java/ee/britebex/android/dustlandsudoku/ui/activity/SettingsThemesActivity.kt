package ee.britebex.android.dustlandsudoku.ui.activity

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView
import ee.britebex.android.dustlandsudoku.Navigatable
import ee.britebex.android.dustlandsudoku.OnThemeSettingChangedListener
import ee.britebex.android.dustlandsudoku.R
import ee.britebex.android.dustlandsudoku.data.themes.ThemeEnabler
import theme.Theme
import theme.Themeable
import ee.britebex.android.dustlandsudoku.theme.getAllThemes
import ee.britebex.android.dustlandsudoku.view.switchview.SwitchView
import ee.britebex.android.dustlandsudoku.view.text.TextView

class SettingsThemesActivity : Activity {

    private lateinit var mAdapter: ArrayAdapter<Theme>
    private lateinit var mListView: ListView
    private val mSwitches = HashMap<Int, SwitchView>()
    private var mDisabledSwitch: SwitchView? = null
    private var mDisabledThemeId: Int = 0
    private var exitable = false
    private var mMaxThemeableCount: Int = 0
    private val onThemeSettingChangedListener: OnThemeSettingChangedListener

    override val activityLayoutId: Int
        get() = R.layout.settings_themes

    constructor(args: ActivityArgs, onThemeSettingChangedListener: OnThemeSettingChangedListener, theme: Theme) : super(
        args,
        theme
    ) {
        this.onThemeSettingChangedListener = onThemeSettingChangedListener
    }

    /**
     * Never set to anything but false in this class.
     */
    override val isExitable: Boolean
        get() {
            return exitable
        }

    protected override fun onCreate() {
        mListView = findViewById(R.id.settings_themes) as ListView
        val themes = ArrayList<Theme>()
        // Position 0 must stay this placeholder, because getView renders index 0 as the intro.
        themes.add(Theme(context)) // placeholder item, rendered as the intro

        themes.addAll(getAllThemes(context))
        // Two themeables (name and switch) for each list item.
        mMaxThemeableCount = themes.size * 2
        mAdapter = ThemeListAdapter(context, R.layout.list_theme, themes)
        mListView.adapter = mAdapter
    }

    public override fun onBackPressed() {
        navigateTo(Navigatable.SETTINGS)
    }

    override fun addThemeables(vararg themeables: Themeable) {
        super.addThemeables(*themeables)
        // Trim after the super call so the count includes the views just added.
        removeIrrelevantThemeables()
    }

    private inner class ThemeListAdapter
    (context: Context, resource: Int, objects: List<Theme>) : ArrayAdapter<Theme>(context, resource, objects) {

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            // convertView is never reused, so every call inflates a new row and registers new
            // themeables; removeIrrelevantThemeables trims the excess.
            return if (position == 0) getThemeSettingsIntro(parent) else getThemeSetting(position, parent)
        }

        private fun getThemeSettingsIntro(viewGroup: ViewGroup): View {
            val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val view = inflater.inflate(R.layout.settings_themes_intro, viewGroup, false)
            val heading = view.findViewById(R.id.settings_themes_heading) as TextView
            val intro = view.findViewById(R.id.settings_themes_intro) as TextView

            addThemeables(heading, intro)

            return view
        }

        private fun getThemeSetting(position: Int, viewGroup: ViewGroup): View {
            val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val theme = getItem(position)!!
            val view = inflater.inflate(R.layout.list_theme, viewGroup, false)
            val currentThemeId = getTheme().getId()
            val isEnabled = ThemeEnabler.isEnabled(theme.getId(), context)
            val name = view.findViewById(R.id.theme_name) as TextView

            name.setText(theme.getName())

            val switchView = view.findViewById(R.id.theme_switch) as SwitchView
            switchView.setState(isEnabled)

            switchView.setOnStateChangedListener(object : SwitchView.OnStateChangedListener {
                override fun onStateChanged(isOn: Boolean) {
                    if (isOn == true) {
                        ThemeEnabler.enable(theme.getId(), context)
                    } else {
                        ThemeEnabler.disable(theme.getId(), context)
                    }

                    // Runs only after ThemeEnabler has stored the change, whichever way the switch
                    // went.
                    onThemeSettingChanged()
                }
            })

            if (currentThemeId == theme.getId()) {
                // Remove ability to disable the currently selected theme.
                // Only one switch is disabled at any given point: the one belonging
                // to the active theme.
                switchView.setEnabled(false)
                // Remembered so refreshSwitchStatuses can re-enable this switch when the active
                // theme changes.
                mDisabledSwitch = switchView
                mDisabledThemeId = theme.getId()
            }

            addThemeables(name, switchView)
            // Overwrites any switch from an earlier inflation of this row, so
            // refreshSwitchStatuses acts on the newest one.
            mSwitches.put(theme.getId(), switchView)

            return view
        }

        override fun isEnabled(position: Int): Boolean {
            // No list item is selectable.
            return false
        }
    }

    /**
     * Refresh the statuses of the theme-toggling switches.
     * Switch belonging to the theme that is currently active needs to be always disabled.
     * When the active theme changes, make sure that its switch is disabled and
     * enable the switch that used to be disabled.
     */
    fun refreshSwitchStatuses() {
        val currentThemeId = getTheme().getId()

        // Nothing to swap when the active theme has not changed.
        if (currentThemeId == mDisabledThemeId) {
            return
        }

        mDisabledSwitch?.setEnabled(true)
        // If the active theme's row has not been built yet, this is null and no switch gets
        // disabled. The id is still recorded.
        mDisabledSwitch = mSwitches[currentThemeId]
        mDisabledSwitch?.setEnabled(false)
        mDisabledThemeId = currentThemeId
    }

    /**
     * Remove all previously registered themeables that no longer exist in view.
     * This method removes all previously referenced theme-listening switches,
     * keeping just the ones that should be viewable.
     */
    private fun removeIrrelevantThemeables() {
        // Remove previously added themeables that are no longer in view.
        // Each theme has two dynamic views (theme name, theme toggling switch) that were added
        // as a result of calling getView() method in set up process.
        val themeablesToRemove = themeables.size - mMaxThemeableCount

        // Drops entries from the head of the list. With 14 registered and a cap of 12 (5 themes
        // plus the intro row), the first two are removed.
        if (themeablesToRemove > 0) {
            for (i in 0 until themeablesToRemove) {
                themeables.removeAt(0)
            }
        }
    }

    internal fun onThemeSettingChanged() {
        onThemeSettingChangedListener.onThemeSettingChanged()
    }

    companion object {

        private val TAG = "SettingsThemesActivity"
    }
}
