/*
 * Shows a short toast only while the fragment has a context; otherwise it does nothing.
 */
package com.synelia.bangbang.extensions

import android.widget.Toast
import androidx.fragment.app.Fragment

fun Fragment.showToast(msg: String) {
    context?.let {
        Toast.makeText(it, msg, Toast.LENGTH_SHORT).show()
    }
}
