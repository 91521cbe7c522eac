/*
 * Describes a chat room with its members, user cap, use flag and timestamps; every field may be
 * null.
 */
package com.synelia.bangbang.repository.chat.response.room

data class RoomResponse(
    val room_id: String?,
    val room_name: String?,
    val contain_users: List<String>?,
    val max_room_user_count: Int?,
    val use_yn: Boolean?,
    val create_date: String?,
    val update_date: String?
)
