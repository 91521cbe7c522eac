/*
 * Holds a popup's title and up to three button labels; with no arguments, title is "bangbang" and
 * the rest empty.
 */
package com.synelia.bangbang.model

import java.io.Serializable

data class PopupData(
    var title: String? = "bangbang",
    var content: String? = "",
    var buttonOne: String? = "",
    var buttonTwo: String? = "",
    var buttonThree: String? = ""
): Serializable
