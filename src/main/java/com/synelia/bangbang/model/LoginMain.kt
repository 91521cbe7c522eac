/*
 * Server login reply. Data-class equality and copy() cover only serverCode and serverMsg.
 */
package com.synelia.bangbang.model

import java.io.Serializable

data class LoginMain(
    var serverCode: String = "",
    var serverMsg: String = "") : Serializable {
    var results: Login? = null
    var errorCode: String = ""
    var errorCodeMsg: String = ""
}
