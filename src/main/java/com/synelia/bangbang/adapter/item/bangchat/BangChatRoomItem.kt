/*
 * A Groupie list row that shows one chat room's name, taken from a RoomResponse, in the
 * item_bang_chat_list layout.
 */
package com.synelia.bangbang.adapter.item.bangchat

import com.synelia.bangbang.R
import com.synelia.bangbang.repository.chat.response.room.RoomResponse
import com.xwray.groupie.Item
import com.xwray.groupie.ViewHolder
import kotlinx.android.synthetic.main.item_bang_chat_list.view.*

class BangChatRoomItem(
    private val data: RoomResponse
) : Item<ViewHolder>() {
    override fun bind(viewHolder: ViewHolder, position: Int) {
        // A null room_name sets empty text, so a recycled row never keeps the previous room's
        // name.
        viewHolder.itemView.tv_chat_name.text = data.room_name ?: ""
    }

    override fun getLayout(): Int = R.layout.item_bang_chat_list
}
