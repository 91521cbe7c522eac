/*
 * Pairs server and error codes and messages with at most one OpenChat result; every field may be
 * null.
 */
package com.synelia.bangbang.model

data class OpenChatMain(
    val serverCode: String?,
    val serverMsg: String?,
    val errorCodeMsg: String?,
    val errorCode: String?,

    val results: OpenChat?
):java.io.Serializable
