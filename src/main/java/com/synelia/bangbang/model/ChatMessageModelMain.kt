/*
 * Holds a chat server response; every field defaults to an empty string or null.
 */
package com.synelia.bangbang.model

import java.io.Serializable

data class ChatMessageModelMain(
    // 공통
    var serverCode: String = "",
    var serverMsg: String = ""
): Serializable {
    /**
     * Declared in the body, so equals, hashCode and copy ignore these fields.
     */
    var errorCodeMsg: String = ""
    var errorCode: String = ""
    // 고유값
    var results: ChatResultModel? = null

}
