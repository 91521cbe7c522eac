/*
 * Offers view helpers: building a styled TextView for a profile's interest item, and showing or
 * hiding the soft keyboard for an EditText. It also maps null-ness to a visibility constant.
 */
package com.synelia.bangbang.util

import android.content.Context
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import com.synelia.bangbang.R

@Suppress("DEPRECATION")
fun getCommonInterestTextView(c: Context, text: String): TextView {
    val textView = TextView(c)
    textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
    textView.background = textView.resources.getDrawable(R.drawable.sel_box_round_profile_item)
    textView.gravity = Gravity.CENTER
    val layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    // Margins go only on the right and bottom, so items laid out side by side keep 10dp gaps.
    layoutParams.setMargins(0,0, dpToPx(10), dpToPx(10))
    textView.layoutParams = layoutParams
    textView.setPadding(dpToPx(20), dpToPx(8), dpToPx(20), dpToPx(8))
    textView.setTextColor(textView.resources.getColor(R.color.sel_box_round_profile_text))
    textView.text = text
    return textView
}

fun EditText.showKeyBoard(requestFocus : Boolean) {
    if (requestFocus) this.requestFocus()
    val inputMethodManager = this.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    inputMethodManager.showSoftInput(this, InputMethodManager.SHOW_IMPLICIT)
}

fun EditText.hideKeyboard(): Boolean {
    // Returns the input method manager's result, which is true only if the keyboard was actually
    // hidden. HIDE_NOT_ALWAYS leaves it open if the user forced it open.
    return (context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
}

fun isNullVisible(obj: Any?) : Int {
   // The mapping is inverted: a null object yields VISIBLE and any non-null object yields GONE.
   return if (obj == null) View.VISIBLE else View.GONE
}
