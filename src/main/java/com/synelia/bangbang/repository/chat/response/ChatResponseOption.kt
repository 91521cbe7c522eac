/*
 * Immutable pair of String fields, compared by value as a data class.
 */
package com.synelia.bangbang.repository.chat.response

data class ChatResponseOption(
    val option_use_yn: String,
    val paging_use_yn: String
)
