package app.theme

import android.content.Context

/**
 * Remembers the name of the theme the player chose.
 */
object ThemePreferences {
    private const val FILE_NAME = "theme"
    private const val KEY_THEME_NAME = "theme_name"

    /**
     * Null until a theme was saved.
     */
    fun getSavedThemeName(context: Context): String? =
        context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).getString(KEY_THEME_NAME, null)

    fun saveThemeName(context: Context, name: String) {
        context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit().putString(KEY_THEME_NAME, name).apply()
    }
}
