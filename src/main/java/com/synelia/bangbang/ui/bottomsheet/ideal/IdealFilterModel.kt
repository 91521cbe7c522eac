/*
 * Search radius in km and the age bounds, edited in place by the sheet's sliders.
 */
package com.synelia.bangbang.ui.bottomsheet.ideal

import java.io.Serializable

data class IdealFilterModel(
    var radius: Int,
    var minAge: Int,
    var maxAge: Int
) : Serializable
