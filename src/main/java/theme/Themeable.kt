/*
 * A single mutable theme property; ThemeableLinearLayout implements it and forwards each
 * assignment to the themeables registered with it.
 */
package theme

/**
 * Anything that takes its colours from a [Theme]: views, params, animations and screens.
 */
interface Themeable {
    var theme: Theme
}
