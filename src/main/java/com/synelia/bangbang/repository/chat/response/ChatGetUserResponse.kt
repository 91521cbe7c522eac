/*
 * Non-null string fields that describe a chat user, with creation and update dates but no secret
 * key.
 */
package com.synelia.bangbang.repository.chat.response

data class ChatGetUserResponse(
        val client_id: String,
        val user_name: String,
        val screen_name: String,
        val user_image_url: String,
        val create_date: String,
        val update_date: String
)
