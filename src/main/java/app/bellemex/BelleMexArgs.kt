package app.bellemex

/**
 * The assists filter prompt's start states (same-digit highlight, remaining count, automatic pencil
 * removal) and what to do with the chosen states.
 */
class BelleMexArgs(
    val highlight: Boolean,
    val remainingCount: Boolean,
    val pencilRemoval: Boolean,
    val onApply: (Boolean, Boolean, Boolean) -> Unit
)
