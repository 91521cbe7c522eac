/*
 * Describes one entry of ChatMessage's user list; all seven fields are non-null Strings.
 */
package com.synelia.bangbang.repository.chat.response

data class ContainChatUser(
    val client_id : String ,
    val user_name : String,
    val screen_name : String,
    val user_image_url : String,
    val create_date : String,
    val ID : String,
    val ModifiedOn : String
)
