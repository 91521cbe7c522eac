/*
 * Carries a height range and religion, smoking and drinking codes, each nullable.
 */
package com.synelia.bangbang.model

import java.io.Serializable

data class UpdateIdealType(
    val minHeight : Int?,
    val maxHeight: Int?,
    val religionCode:String?,
    val smokingCode:String?,
    val drinkingCode:String?
):Serializable
