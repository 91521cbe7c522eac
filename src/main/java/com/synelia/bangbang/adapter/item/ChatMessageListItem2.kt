/*
 * Binds one group channel message, showing the sender's nickname, round picture, text, time and a
 * read state. The nickname colour tells whether the sender is the signed-in SendBird user, and the
 * read label comes from the channel's read receipt count for this message.
 */
package com.synelia.bangbang.adapter.item

import androidx.core.content.ContextCompat

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.synelia.bangbang.R
import com.synelia.bangbang.util.formatTime
import com.sendbird.android.BaseMessage
import com.sendbird.android.GroupChannel
import com.sendbird.android.SendBird
import com.sendbird.android.UserMessage
import com.xwray.groupie.Item
import com.xwray.groupie.ViewHolder
import kotlinx.android.synthetic.main.list_item_open_chat_user2.view.*

class ChatMessageListItem2 (
    val data : BaseMessage ,
    val image : String ,
    val channel : GroupChannel)
    : Item<ViewHolder>(){

    override fun getLayout(): Int = R.layout.list_item_open_chat_user2

    override fun bind(viewHolder: ViewHolder, position: Int) {

        // Only UserMessage data is supported; any other message type throws here.
        val userMessage = data as UserMessage
        val sender = userMessage.sender

        viewHolder.itemView.text_open_chat_nickname.text = userMessage.sender.nickname
        viewHolder.itemView.text_open_chat_message.text = userMessage.message
        viewHolder.itemView.text_open_chat_time.text = formatTime(userMessage.createdAt)

        Glide.with(viewHolder.itemView.context)
            .load(image)
            .apply(RequestOptions().circleCrop())
            .into(viewHolder.itemView.image_open_chat_profile)

        // Compares against the current SendBird user's id, so a signed-in user is expected when
        // binding.
        if(sender.userId.equals(SendBird.getCurrentUser().userId))
            viewHolder.itemView.text_open_chat_nickname.setTextColor(ContextCompat.getColor(viewHolder.itemView.context,R.color.openChatNicknameMe))
        else viewHolder.itemView.text_open_chat_nickname.setTextColor(ContextCompat.getColor(viewHolder.itemView.context,R.color.openChatNicknameOther))

        // getReadReceipt counts the members who have not yet read the message, so 0 shows read and
        // 2, for example, shows not read.
        if(channel.getReadReceipt(userMessage) > 0)
            viewHolder.itemView.text_open_chat_read.text = viewHolder.itemView.context.getString(R.string.not_read)
        else viewHolder.itemView.text_open_chat_read.text = viewHolder.itemView.context.getString(R.string.read)
    }
}
