/*
 * Takes the server code and message in its constructor; results, errorCode and errorCodeMsg start
 * at defaults and can be set later.
 */
package com.synelia.bangbang.model

import java.io.Serializable

data class SignUpModel(
        var serverCode: String = "",
        var serverMsg: String = ""
):Serializable {
    var results: UserInfo= UserInfo()
    var errorCodeMsg: String = ""
    var errorCode: String = ""
}
