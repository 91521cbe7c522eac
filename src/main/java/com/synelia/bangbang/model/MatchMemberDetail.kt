/*
 * Member detail record with every field in the constructor, so equals, hashCode and copy() cover
 * all of them.
 */
package com.synelia.bangbang.model

import java.io.Serializable

data class MatchMemberDetail(
    var gender : String = "",
    var job : String?,
    var nickname : String?,
    var height : String?,
    var age: Int = 0,
    var memberId : Int = -1,
    var profileImages : List<ProfileImage> = ArrayList(),
    var smokingCode : String? = null,
    var drinkingCode  : String? = null,
    var religionCode  : String? = null,
    var idealTypePayYn : String?  = "N",
    var graduation : String? = null) : Serializable
