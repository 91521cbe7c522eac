/*
 * Builds an AlertDialog from the strings and listeners the fragment holds, at the time the dialog
 * is created.
 */
package com.synelia.bangbang.common.ui.dialog

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDialogFragment

/**
 * An alert with a message and a positive button, and a negative one when its text is given. Each
 * listener gets BUTTON_POSITIVE or BUTTON_NEGATIVE as the button pressed.
 */
class AlertDialogFragment(
    private val message: String,
    private val positive: String,
    private val positiveListener: DialogInterface.OnClickListener,
    private val negative: String? = null,
    private val negativeListener: DialogInterface.OnClickListener? = null
) : AppCompatDialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(requireContext())
            .setMessage(message)
            .setPositiveButton(positive, positiveListener)
        // Without negative text, no negative button is added and negativeListener is ignored.
        // Negative text with a null listener gives a button that only closes the dialog.
        if (negative != null) builder.setNegativeButton(negative, negativeListener)
        return builder.create()
    }
}
