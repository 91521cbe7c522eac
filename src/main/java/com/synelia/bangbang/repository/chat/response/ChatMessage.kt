/*
 * Immutable value holding message text, a ContainChatUser list and three further strings kept
 * unparsed.
 */
package com.synelia.bangbang.repository.chat.response

data class ChatMessage(
    val message: String,
    val contain_chat_users: List<ContainChatUser>,
    val create_date: String,
    val update_date: String,
    val ModifiedOn: String
)
