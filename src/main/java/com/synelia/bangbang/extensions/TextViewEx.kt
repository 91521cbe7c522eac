/*
 * Sets TextView text with every space swapped for a non-breaking space.
 */
package com.synelia.bangbang.extensions

import android.widget.TextView

fun TextView.setFillEndText(text: CharSequence) = setText(text.toString().replace(" ", "\u00A0"))
