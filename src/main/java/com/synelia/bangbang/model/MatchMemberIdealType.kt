/*
 * Ideal-type filter. Only minAge is a constructor field, so equality ignores the other age, height
 * and radius bounds.
 */
package com.synelia.bangbang.model

import java.io.Serializable

data class MatchMemberIdealType(var minAge: Int = 0) : Serializable{
        var maxAge: Int = 0
        var radius: Int = 0
        var religionCode: String = ""
        var drinkingCode : String = ""
        var smokingCode : String = ""
        var minHeight : Int = 0
        var maxHeight : Int = 0
}
