/*
 * A singleton gives access to chat rooms: getRoomList forwards to the chat service from
 * ApiClient.getBangChatService and returns a Single that carries the room list inside the common
 * chat response envelope.
 */
package com.synelia.bangbang.repository.chat

import com.synelia.bangbang.network.ApiClient
import com.synelia.bangbang.network.ChatService
import com.synelia.bangbang.repository.chat.response.ChatBaseResponse
import com.synelia.bangbang.repository.chat.response.room.RoomResponse
import io.reactivex.Single

object ChatRepository {
    private val chatService: ChatService
        get() = ApiClient.getBangChatService(ChatService::class.java)

    fun getRoomList(): Single<ChatBaseResponse<List<RoomResponse>>> = chatService.getMyChatRoomList()
}
