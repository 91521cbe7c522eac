/*
 * Binds one chat message as a row with a round profile picture, the message text and its formatted
 * time, and reports the sender as an Int id when the picture is tapped.
 */
package com.synelia.bangbang.adapter.item

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.synelia.bangbang.R
import com.synelia.bangbang.util.formatTime
import com.sendbird.android.BaseMessage
import com.sendbird.android.UserMessage
import com.xwray.groupie.Item
import com.xwray.groupie.ViewHolder
import kotlinx.android.synthetic.main.list_item_open_chat_user.view.*

class ChatMessageListItem (
    val data : BaseMessage,
    val image : String,
    val onThumbClick : (Int) -> Unit
): Item<ViewHolder>(){
    override fun getLayout(): Int = R.layout.list_item_open_chat_user

    override fun bind(viewHolder: ViewHolder, position: Int) {
        // data must be a UserMessage; any other BaseMessage throws a ClassCastException here.
        val userMessage = data as UserMessage
        val sender = userMessage.sender

        Glide.with(viewHolder.itemView.context).load(image).apply(RequestOptions().circleCrop())
            .into(viewHolder.itemView.image_open_chat_profile)
        viewHolder.itemView.text_open_chat_message.text = userMessage.message
        viewHolder.itemView.text_open_chat_time.text = formatTime(userMessage.createdAt)

        // The sender's user id must be a decimal number, or toInt throws when the picture is
        // tapped.
        viewHolder.itemView.image_open_chat_profile.setOnClickListener { onThumbClick.invoke(sender.userId.toInt()) }

    }
}
