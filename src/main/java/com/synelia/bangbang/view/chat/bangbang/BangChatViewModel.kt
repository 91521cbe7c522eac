/*
 * Fetches the room list from the chat repository and hands it to a caller-supplied callback.
 */
package com.synelia.bangbang.view.chat.bangbang

import com.synelia.bangbang.base.BaseViewModel
import com.synelia.bangbang.extensions.base
import com.synelia.bangbang.repository.chat.ChatRepository
import com.synelia.bangbang.repository.chat.response.room.RoomResponse

class BangChatViewModel : BaseViewModel() {
    private val chatRepository = ChatRepository

    fun loadRoomList(callback: (List<RoomResponse>) -> Unit) {
        disposable += chatRepository.getRoomList()
            .base()
            .subscribe({ response ->
                response.response_data?.let {
                    // Runs only when response_data is non-null, so a null payload or an error
                    // never reaches the caller.
                    callback.invoke(it)
                }
            }, {
                // errors are ignored
            })
    }
}
