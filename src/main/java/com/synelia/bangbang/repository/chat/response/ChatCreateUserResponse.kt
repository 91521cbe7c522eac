/*
 * Non-null string fields for a created chat user, including a client id and a secret key.
 */
package com.synelia.bangbang.repository.chat.response

data class ChatCreateUserResponse(
        val client_id: String,
        val secret_key: String,
        val user_name: String,
        val screen_name: String,
        val user_image_url: String,
        val create_date: String
)
