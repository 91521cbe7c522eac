/*
 * Holds popup text and confirm and cancel labels; both flags default to false and every string to
 * empty.
 */
package com.synelia.bangbang.model

import java.io.Serializable

data class PopupFireData(
    var isHtml: Boolean = false,
    var isHideIcon: Boolean = false,
    var content: String? = "",
    var confirm: String? = "",
    var cancel: String? = ""
): Serializable
