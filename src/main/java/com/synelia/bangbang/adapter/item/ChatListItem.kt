/*
 * Renders one chat room row in a Groupie list and lets its text and new-message badge be changed
 * after binding. bind draws the Chat: a locked chat shows a lock icon and a fixed notice, while an
 * open one shows its last message or a tinted prompt, plus a relative time. bind also keeps the
 * description view, the badge view and a main-looper Handler in fields, so setMessage and
 * isEnableNew can post updates later. Both do nothing until bind has run once.
 */
package com.synelia.bangbang.adapter.item

import android.graphics.Color
import android.os.Handler
import android.text.format.DateUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.synelia.bangbang.R
import com.synelia.bangbang.model.Chat
import com.synelia.bangbang.util.CHATTING_LOCK
import com.sendbird.android.UserMessage
import com.xwray.groupie.Item
import com.xwray.groupie.ViewHolder
import kotlinx.android.synthetic.main.item_chat_list.view.*

import timber.log.Timber

/** 채팅 목록 */
class ChatListItem(val data: Chat, private val onClickThumbnail: (Chat) -> Unit) : Item<ViewHolder>() {

    /**
     * Set by bind, so each one points at the row view this item was most recently bound to.
     */
    private var desc: TextView? = null
    private var new: ImageView? = null
    private var readTime: TextView? = null
    /**
     * Created in bind from the row's main looper; while it is still null, runOnUiThread drops its
     * work.
     */
    private var handler: Handler? = null

    override fun getLayout(): Int = R.layout.item_chat_list

    override fun bind(viewHolder: ViewHolder, position: Int) {
        viewHolder.apply {
            handler = android.os.Handler(itemView.context.mainLooper)

            desc = itemView.findViewById(R.id.tv_chat_desc)
            new = itemView.findViewById(R.id.iv_chat_is_new)

            val itemImage = itemView.findViewById<ImageView>(R.id.iv_chat_photo)
            Glide.with(itemView.context)
                    .load(data.imageName)
                    .apply(RequestOptions().circleCrop())
                    .into(itemImage)

            itemImage.setOnClickListener { onClickThumbnail.invoke(data) }

            // 대화명
            itemView.tv_chat_name.text = data.nickname

            //신규 메세지 아직 읽지 않을 경우 아이콘 표시를 위해
            itemView.iv_chat_is_new.visibility = if (data.isNewMessage) View.VISIBLE else View.GONE

            // Locked chats hide the read time and show a fixed notice instead of any message text.
            if (data.status == CHATTING_LOCK) {
                itemView.tv_chat_read_time.visibility = View.GONE // 읽은 시간
                itemView.iv_chat_talk_lock.visibility = View.VISIBLE
                ContextCompat.getColor(itemView.context, R.color.color_00bcd4).let { itemView.tv_chat_desc.setTextColor(it) }
                itemView.tv_chat_desc.text = itemView.resources.getString(R.string.txt_not_open_chat)
            } else {
                itemView.tv_chat_read_time.visibility = View.VISIBLE
                itemView.iv_chat_talk_lock.visibility = View.GONE

                var strTxtAlert = data.lastMessage
                // True when there is no last message (null or empty).
                val isLastMessageEmpty = strTxtAlert.isNullOrEmpty()
                // Null and empty messages both take the prompt branch, so a blank last message
                // never leaves an empty black line.
                if (isLastMessageEmpty) {
                    itemView.tv_chat_desc.text = "Tap & Say 'Hello first'"
                    ContextCompat.getColor(itemView.context, R.color.color_00bcd4).let { itemView.tv_chat_desc.setTextColor(it) }
                } else {
                    itemView.tv_chat_desc.text = data.lastMessage
                    itemView.tv_chat_desc.setTextColor(Color.BLACK)
                }

                // Zero means there is no message time yet; any other value is shown relative to
                // now, so a timestamp five minutes old reads as something like "5 minutes ago".
                if (data.lastCreatedAt == 0L) itemView.tv_chat_read_time.visibility = View.GONE //상대방이 보내기 전엔 안보이게 처리
                else {
                    itemView.tv_chat_read_time.visibility = View.VISIBLE
                    itemView.tv_chat_read_time.text = DateUtils.getRelativeTimeSpanString(data.lastCreatedAt)
                }
            }
        }
    }

    private fun lastMessageFromGroupChannel() {}

    fun setMessage(userMessage: UserMessage) {
        // Posted through the handler so that callers on any thread can update the view; only the
        // description text changes here.
        runOnUiThread(Runnable {
            desc?.apply { text = userMessage.message }
            val readTime = DateUtils.getRelativeTimeSpanString(userMessage.createdAt)
        })
    }

    fun isEnableNew(enable: Boolean) {
        Timber.d("ChatListItem isEnableEew$enable")
        runOnUiThread(Runnable {
            new?.apply { visibility = if (enable) View.VISIBLE else View.GONE }
        })
    }

    /**
     * Queues r on the main looper, and skips it without notice when bind has not yet created the
     * handler.
     */
    private fun runOnUiThread(r: Runnable) {
        handler?.apply { post(r) }
    }

    fun getChat(): Chat = data
}
