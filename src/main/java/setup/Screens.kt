package setup

/**
 * Prepares the screens before the activity shows its first one. The screens need no registration
 * here: each is built when it is opened, and a restored stack falls back to the main menu.
 */
fun initScreens() {}
