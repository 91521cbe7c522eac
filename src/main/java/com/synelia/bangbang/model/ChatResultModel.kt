/*
 * Pairs season ticket status with a chat list; every field is nullable.
 */
package com.synelia.bangbang.model

import java.io.Serializable

data class ChatResultModel (
    val seasonTicketEndDate: String?,
    val seasonTicketYn: String?,
    val chattingList: List<Chat>?,
): Serializable
