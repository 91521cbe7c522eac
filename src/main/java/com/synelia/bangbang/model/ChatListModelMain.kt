package com.synelia.bangbang.model

import java.io.Serializable

/**
 * All fields are nullable. Serializing fails unless every Chat in results is also Serializable.
 */
data class ChatListModelMain(
    // 공통 - 서버 응답 코드와 메세지,에러 코드와 메세지
    val serverCode: String?,
    val serverMsg: String?,
    val errorCodeMsg: String?,
    val errorCode: String?,
    val results: List<Chat>?
) : Serializable
