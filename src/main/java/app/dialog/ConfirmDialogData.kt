package app.dialog

import android.view.View

/**
 * What a confirm dialog shows: a positive button with its action, a cancel button, and an optional
 * title, message and icon. A button whose text is null is not shown; a button closes the dialog
 * after its action.
 */
class ConfirmDialogData @JvmOverloads constructor(
    val positiveText: String?,
    val positiveListener: View.OnClickListener?,
    val negativeText: String?,
    val negativeListener: View.OnClickListener? = null,
    val title: String? = null,
    val message: String? = null,
    val icon: Int? = null,
    val dismissible: Boolean = true
)
