/*
 * Holds the single non-null token string returned by chat login.
 */
package com.synelia.bangbang.repository.chat.response

data class ChatLoginResponse(
        val token: String
)
