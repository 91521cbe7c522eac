/*
 * AlertDialog whose only view is a NumberPicker. The OK button passes the picker's current value
 * to the listener set through setOnNumberSelectedListener, and the cancel button cancels the
 * dialog.
 */
package com.synelia.bangbang.common.ui.dialog

import android.content.Context
import android.content.DialogInterface
import android.widget.NumberPicker
import androidx.appcompat.app.AlertDialog

/**
 * Picks a whole number in a range. OK hands the picked value to the listener; cancel, back or
 * touching outside (when cancelable) run the cancel listener.
 */
class NumberPickerDialog(context: Context, cancelable: Boolean, cancelListener: DialogInterface.OnCancelListener?) :
    AlertDialog(context, cancelable, cancelListener) {

    private val picker = NumberPicker(context)
    private var listener: OnNumberSelectedListener? = null

    interface OnNumberSelectedListener {
        fun onNumberSelected(value: Int)
    }

    init {
        setView(picker)
        // picker.value is read at click time, so the listener gets the number shown. With no
        // listener set, OK just closes the dialog.
        setButton(BUTTON_POSITIVE, context.getString(android.R.string.ok)) { _, _ ->
            listener?.onNumberSelected(picker.value)
        }
        setButton(BUTTON_NEGATIVE, context.getString(android.R.string.cancel)) { _, _ -> cancel() }
    }

    /**
     * Call this before setValue: NumberPicker keeps its value inside the current range, so a value
     * set earlier may be moved to a bound.
     */
    fun setPickerRange(min: Int, max: Int) {
        picker.minValue = min
        picker.maxValue = max
    }

    fun setValue(value: Int) {
        picker.value = value
    }

    fun setOnNumberSelectedListener(listener: OnNumberSelectedListener) {
        this.listener = listener
    }
}
