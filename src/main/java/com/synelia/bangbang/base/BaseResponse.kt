/*
 * Wraps a server reply: codes, messages and a nullable typed result.
 */
package com.synelia.bangbang.base

class BaseResponse<T>(
    val serverCode: String?,
    val serverMsg: String?,
    val errorCodeMsg: String?,
    val errorCode: String?,
    val results: T?
)
