/*
 * Holds popup content as a Spannable, which must be passed, with confirm and cancel labels
 * defaulting to empty.
 */
package com.synelia.bangbang.model

import android.text.Spannable
import java.io.Serializable

data class PopupFireDataHtml(
    var content: Spannable?,
    var confirm: String? = "",
    var cancel: String? = ""
): Serializable
