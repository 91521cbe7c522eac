/*
 * Serializable match-member summary. Only the five constructor fields take part in equals,
 * hashCode, toString and copy(), so copy() resets body fields such as age and profileImages to
 * their defaults.
 */
package com.synelia.bangbang.model

import java.io.Serializable

data class MatchMember(
        var gender : String = "",
        var job : String?,
        var nickname : String?,
        var distance : String?,
        var height : String?
) : Serializable {
        var age: Int = 0
        var drinkingCode : String? = null
        var graduation  : String? = null
        var religionCode  : String? = null
        var smokingCode  : String? = null
        var memberId : Int = -1
        var profileImages : MutableList<ProfileImage> = ArrayList()
        /**
         * Defaults to "N".
         */
        var idealTypePayYn : String?  = "N"
}
