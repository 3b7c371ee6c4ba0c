/*
 * Plugs the app-specific pieces into the base activity: the version name, a settings store that
 * serves as the theme source, screen setup, theme lists and the application object. The default
 * screen is the main menu, built from arguments that bundle the activity's containers, billing
 * manager and remote config.
 */
package ee.britebex.android.dustlandsudoku

import app.ads.screen.AdScreenArgs
import app.ads.screen.BaseAdScreen
import app.core.AdsApplication
import app.core.BaseActivity
import app.mainmenu.MainMenuScreen
import app.prefs.SettingsStore
import setup.initScreens
import themelist.themeChoices
import themelist.themes

class SudokuHostActivity : BaseActivity() {

    private val settingsStore = SettingsStore()
    override fun getVersionName() = "2.12.3"

    private fun createComponent(): AdScreenArgs {
        // The activity itself fills all six middle arguments, so it must implement each interface
        // that AdScreenArgs expects in those positions.
        return AdScreenArgs(activityContainer, promptsContainer, this, this,
            this, this, this,  this, getBillingManager(), getRemoteConfig())
    }

    override fun createDefaultScreen(): BaseAdScreen = MainMenuScreen(true, createComponent(), appTheme)

    override fun createThemeSource(): SettingsStore = settingsStore

    override fun createScreens() { initScreens() }

    override fun getThemes() = themes()

    override fun getThemeChoices() = themeChoices(getBillingManager())

    /**
     * The cast throws ClassCastException if the manifest's application class is not
     * SudokuApplication.
     */
    override fun createApplication(): AdsApplication = applicationContext as SudokuApplication
}
