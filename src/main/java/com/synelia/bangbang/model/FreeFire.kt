/*
 * Holds type, integer fire and subtext, defaulting to empty strings and zero.
 */
package com.synelia.bangbang.model

data class FreeFire(
    var type: String = "",
    var fire: Int = 0,
    var subText: String = ""
)
