package app.theme;

/**
 * What the activity hands to the about dialog as the source of its theme settings.
 */
public interface ThemeSource {
}
