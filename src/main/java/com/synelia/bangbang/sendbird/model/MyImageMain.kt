/*
 * Serializable holder of four mutable status strings, each defaulting to empty so they can be
 * omitted, plus nullable results, which must be passed.
 */
package com.synelia.bangbang.sendbird.model

import java.io.Serializable

data class MyImageMain(
    var serverCode: String = "",
    var serverMsg: String = "",
    var errorCodeMsg: String = "",
    var errorCode: String = "",

    val results: MyImage?

): Serializable
