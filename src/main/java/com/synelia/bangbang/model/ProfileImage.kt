/*
 * Holds one profile image record; the judge flag defaults to "N" and the order to zero.
 */
package com.synelia.bangbang.model

data class ProfileImage(
    var judgeYn : String? = "N"
    ,var imageName : String = ""
    ,var orderNumber : Int = 0
) : java.io.Serializable
