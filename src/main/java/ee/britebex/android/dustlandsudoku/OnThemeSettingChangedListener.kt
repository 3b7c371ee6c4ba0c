/*
 * Single-method callback interface for reporting that a theme's enabled state was toggled.
 */
package ee.britebex.android.dustlandsudoku

interface OnThemeSettingChangedListener {
    /**
     * Invoked after the toggle has already been passed to ThemeEnabler.
     */
    fun onThemeSettingChanged()
}
