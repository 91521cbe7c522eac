/*
 * A generic chat reply envelope with a code, status, message, count and a payload of type T, all
 * nullable.
 */
package com.synelia.bangbang.repository.chat.response

data class ChatBaseResponse<T>(
        val response_code: String?,
        val response_data_count: Int?,
        val response_data: T?,
        val response_message: String?,
        val response_status: String?
)
