/*
 * Serializable chat row. The read and last-message fields are mutable defaults, and -1 marks an
 * unknown timestamp.
 */
package com.synelia.bangbang.model

import java.io.Serializable

data class Chat(
    val imageName: String?,
    val channelUrl: String?,
    val nickname: String?,
    val age: Int?,
    val memberId: Int?,
    val status: String?,
    var isNewMessage: Boolean = false,
    var lastMessage: String?= "",
    var lastCreatedAt: Long = -1,
    var channelCreatedAt: Long = -1
): Serializable
