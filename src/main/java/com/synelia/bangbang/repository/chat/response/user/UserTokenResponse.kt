/*
 * Wraps one token string that may be null, so check before use.
 */
package com.synelia.bangbang.repository.chat.response.user

data class UserTokenResponse(
    val token: String?,
)
