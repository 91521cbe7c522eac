/*
 * Holds a server reply carrying an optional detailed member profile and error details.
 */
package com.synelia.bangbang.model

import java.io.Serializable

data class MemberDataMainDetail (
    var serverCode : String = "",
    var serverMsg : String = "")
    : Serializable {
    /**
     * Body properties are excluded from generated equals, hashCode, toString and copy.
     */
    var errorCode: String? = null
    var errorCodeMsg: String? = null
    var results: MemberProfileDetail? = null
}
