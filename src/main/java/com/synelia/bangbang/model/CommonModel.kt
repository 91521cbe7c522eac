/*
 * Carries a server code and message, nullable error fields and optional results.
 */
package com.synelia.bangbang.model

import java.io.Serializable

data class CommonModel(
    var serverCode: String = "",
    var serverMsg: String = "",
    var errorCodeMsg: String? = "",
    var errorCode: String? = "",
    val results: CommonResults?

) : Serializable
