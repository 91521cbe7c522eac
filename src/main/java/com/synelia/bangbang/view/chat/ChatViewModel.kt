/*
 * Drives one chat screen backed by a SendBird group channel and shows its messages in a Groupie
 * adapter. A fresh load clears and fills the adapter, older pages are appended at its end, and
 * sent or received messages are inserted at index 0, so index 0 holds the newest row. Each
 * UserMessage becomes a ChatMessageListItem2 when its sender's userId equals the MEMBER_ID pref,
 * otherwise a ChatMessageListItem. `channel`, `chatMessageNavigator` and `navigator` are lateinit
 * and must be assigned before sending, paging, receiving or saving. Results reach the view as
 * string codes posted to chatViewAction.
 */
package com.synelia.bangbang.view.chat

import android.content.Context
import android.widget.EditText
import androidx.lifecycle.MutableLiveData
import com.pixplicity.easyprefs.library.Prefs
import com.synelia.bangbang.ConnectionManager
import com.synelia.bangbang.adapter.item.ChatMessageListItem
import com.synelia.bangbang.adapter.item.ChatMessageListItem2
import com.synelia.bangbang.app.BangBangApp
import com.synelia.bangbang.base.BaseViewModel
import com.synelia.bangbang.extensions.base
import com.synelia.bangbang.model.Chat
import com.synelia.bangbang.model.CommonModel
import com.synelia.bangbang.model.OpenChat
import com.synelia.bangbang.repository.ServiceRepository
import com.synelia.bangbang.util.CHATTING_LOCK
import com.synelia.bangbang.util.CHATTING_UNLOCK
import com.synelia.bangbang.util.Log
import com.synelia.bangbang.util.MEMBER_ID
import com.sendbird.android.BaseChannel
import com.sendbird.android.BaseMessage
import com.sendbird.android.GroupChannel
import com.sendbird.android.PreviousMessageListQuery
import com.sendbird.android.SendBird
import com.sendbird.android.SendBirdException
import com.sendbird.android.UserMessage
import com.sendbird.android.UserMessageParams
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.ViewHolder
import io.reactivex.functions.Consumer
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import okhttp3.ResponseBody

/**
 * BaseViewModel supplies the `disposable` that holds the Rx subscription made in cancelMatch.
 */
class ChatViewModel : BaseViewModel() {

    val openChat by lazy { MutableLiveData<OpenChat>() }
    val viewAction by lazy { MutableLiveData<String>() }
    /**
     * Carries IS_MESSAGE_EXIST after a non-empty initial load and CANCEL_MATCH after a successful
     * cancelMatch.
     */
    val chatViewAction by lazy { MutableLiveData<String>() }
    /**
     * Every message path writes into this one adapter, so calls that insert at 0 and calls that
     * append must keep the newest-first order.
     */
    val chatMessageAdapter by lazy { GroupAdapter<ViewHolder>() }

    lateinit var navigator : ChatNavigator
    lateinit var chatMessageNavigator: ChatMessageNavigator

    val CONNECTION_HANDLER_ID = "CONNECTION_HANDLER_OPEN_CHAT"
    private val CHANNEL_HANDLER_ID = "CHANNEL_HANDLER_OPEN_CHAT"

    private val repository = ServiceRepository

    val IS_MESSAGE_EXIST = "IsMessageExist"
    val CANCEL_MATCH = "CancelMatch"
    val GO_MEMBER_PROFILE = "GoMemberProfile"

    var channelUrl = ""
    /**
     * `image` is used only for rows built from this device's own sends; `senderImage` is used for
     * every row from the other side, whatever that message's sender profile holds.
     */
    var image = ""
    var senderImage = ""

    var chatBottomPosition = 0

    /**
     * Read by sendUserMessage, loadMoreMessage and the received-message handler. Using any of
     * these before assignment throws UninitializedPropertyAccessException.
     */
    lateinit var channel: GroupChannel

    companion object {
        /**
         * Page size for loadMoreMessage.
         */
        const val LOAD_COUNT_CHAT = 30
    }

    /**
     * On success it posts CANCEL_MATCH. A failure posts nothing, so observers see no change.
     */
    fun cancelMatch(memberId : Int){
        disposable += repository.deleteChat(memberId).base().subscribe(
            Consumer<CommonModel> {
                chatViewAction.value = CANCEL_MATCH
            },
            Consumer<Throwable> {

            }
        )
    }

    fun sendUserMessage(editText: EditText) {
        val userInput = editText.text.toString()
        if (userInput.isNotEmpty()) {
            val userMessageParams = UserMessageParams()
            userMessageParams.message = userInput
            // The field is cleared before the send result arrives; a failed send puts the text
            // back if nothing new was typed meanwhile.
            editText.setText("")
            // The callback captures this local, so the new row refers to the channel that was
            // current when the message was sent.
            val channel = channel
            channel.sendUserMessage(userMessageParams, object : BaseChannel.SendUserMessageHandler {
                override fun onSent(message: UserMessage?, e: SendBirdException?) {
                    if (e != null || message == null) {
                        if (editText.text.isNullOrEmpty()) editText.setText(userInput)
                        return
                    }
                    // The row goes at index 0 because the newest message sits at the top of the
                    // adapter.
                    chatMessageAdapter.add(0, ChatMessageListItem2(message,image,channel))
                    chatMessageAdapter.notifyDataSetChanged()
                }
            })
        }
    }

    /**
     * Uses the channel passed in rather than the `channel` property, and does not assign that
     * property.
     */
    fun loadInitialMessageList(numMessages: Int, channel: GroupChannel) {
        val messageListQuery = channel.createPreviousMessageListQuery()
        messageListQuery.load(
            numMessages,
            true,
            object : PreviousMessageListQuery.MessageListQueryResult {
                override fun onResult(messages: List<BaseMessage>, e: SendBirdException?) {
                    if (e != null) {    // Error.
                        e.printStackTrace()
                        return
                    }

                    // An empty result posts nothing, so chatViewAction keeps any earlier value.
                    if(messages.size != 0){
                        chatViewAction.value = IS_MESSAGE_EXIST
                    }

                    // The adapter is cleared only after a successful result, so a failed reload
                    // leaves the old rows in place.
                    chatMessageAdapter.clear()
                    for(message in messages){
                        // Only UserMessages are shown; a file or admin message is passed over.
                        val userMessage = message as? UserMessage ?: continue
                        // With no stored id the value is 0, so only a sender whose userId is "0"
                        // would count as this user.
                        val myMemberId = Prefs.getInt(MEMBER_ID,0)
                        Log.d("Sender Uesr id = "+userMessage.sender.userId)
                        Log.d("BangBangApp.userInfo!!.memberId = "+myMemberId.toString())
                        val sender = userMessage.sender

                        // Example: MEMBER_ID 42 gives "42". A sender with userId "42" gets a
                        // ChatMessageListItem2, and any other sender gets a ChatMessageListItem.
                        if(userMessage.sender.userId.equals(myMemberId.toString())){
                            chatMessageAdapter.add(ChatMessageListItem2(message,sender.profileUrl,channel )) //내 메시지
                        }else {
                            chatMessageAdapter.add(ChatMessageListItem(message,senderImage,{ chatMessageNavigator.onClickProfile(it) })) //채팅 메시지
                        }
                    }
                    chatMessageAdapter.notifyDataSetChanged()
                }
            })
    }

    /**
     * Holds the message id whose older page was last requested. -1 means none. A success leaves it
     * set, so a later call with the same id returns at once.
     */
    private var loadingBefore = -1L

    fun loadMoreMessage(messageId: Long){
        // One scroll changes state several times; the page before the same message is asked once.
        if (messageId == loadingBefore) return
        loadingBefore = messageId
        // Asks for up to LOAD_COUNT_CHAT messages before messageId, with the same message
        // excluded, and appends each UserMessage at the end of the adapter.
        channel.getPreviousMessagesById(messageId,false,LOAD_COUNT_CHAT,true,BaseChannel.MessageTypeFilter.ALL, "",
            object : BaseChannel.GetMessagesHandler {
                override fun onResult(messages: List<BaseMessage>, e: SendBirdException?) {
                    if (e != null) {    // Error.
                        // Clearing the guard lets the same id be requested again after a failure.
                        loadingBefore = -1L
                        e.printStackTrace()
                        return
                    }
                    for(message in messages){
                        val userMessage = message as? UserMessage ?: continue
                        val myMemberId = Prefs.getInt(MEMBER_ID,0)
                        val sender = userMessage.sender

                        if(userMessage.sender.userId.equals(myMemberId.toString())){
                            chatMessageAdapter.add(ChatMessageListItem2(message, sender.profileUrl, channel)) //내 메시지
                        }else {
                            chatMessageAdapter.add(ChatMessageListItem(message, senderImage, { chatMessageNavigator.onClickProfile(it) })) //채팅 메시지
                        }
                    }
                }
            })
    }

    fun removeConnectionManagementHandler(){
        // Builds a new ConnectionManager for the call and removes the handler registered under
        // CONNECTION_HANDLER_ID.
        ConnectionManager().removeConnectionManagementHandler(CONNECTION_HANDLER_ID)
    }

    /**
     * The handler is registered with SendBird itself, so it keeps updating this adapter until
     * removeChannelHandler runs with the same id.
     */
    fun addChannelHandler(){
        // Add this channel event handler.
        SendBird.addChannelHandler(CHANNEL_HANDLER_ID, object : SendBird.ChannelHandler() {
            override fun onMessageReceived(baseChannel: BaseChannel?, baseMessage: BaseMessage?) {

                // Only UserMessages are shown; a file or admin message is passed over.
                val sender = (baseMessage as? UserMessage ?: return).sender

                Log.d("onMessageReceived")


                // Throws if SendBird passes a null channel.
                Log.d("baseChannel!!.url = "+baseChannel!!.url )

                Log.d("channelUrl = "+channelUrl)

                // Only messages whose channel URL equals `channelUrl` are added. Messages from
                // other channels still reach markAsRead and the refresh below.
                if(baseChannel.url == channelUrl){

                    val myMemberId = Prefs.getInt(MEMBER_ID,0)
                    Log.d("Sender Uesr id = "+baseMessage.sender.userId)
                    Log.d("BangBangApp.userInfo!!.memberId = "+myMemberId.toString())

                    if(baseMessage.sender.userId.equals(myMemberId.toString())){
                        chatMessageAdapter.add(0, ChatMessageListItem2(baseMessage,sender.profileUrl,channel)) //내 메시지 추가
                    }else {
                        chatMessageAdapter.add(0, ChatMessageListItem(baseMessage,senderImage,{chatMessageNavigator.onClickProfile(it)})) //채팅 메시지 추가
                    }

                } else {
                    Log.d("Channel not eqauls")

                }

                // Marks the `channel` property as read, not the channel the message came from.
                channel.markAsRead()
                chatMessageAdapter.notifyDataSetChanged()
            }

            override fun onMessageDeleted(channel: BaseChannel?, msgId: Long) {}

            override fun onMessageUpdated(channel: BaseChannel?, message: BaseMessage?) {}

            override fun onReadReceiptUpdated(channel: GroupChannel?) {
                super.onReadReceiptUpdated(channel)
                // Rebinds every row when read receipts change.
                chatMessageAdapter.notifyDataSetChanged()
            }
        })
    }

    fun removeChannelHandler(){
        SendBird.removeChannelHandler(CHANNEL_HANDLER_ID)
    }

    /**
     * Builds two fixed Chat entries, one with CHATTING_LOCK and one with CHATTING_UNLOCK.
     */
    private fun getDummyData(): ArrayList<Chat> {
        return arrayListOf<Chat>(
            Chat(
                imageName = "https://images.example/image/755/20190312230825930.jpg",
                channelUrl = "",
                nickname = "잠김",
                age = 21,
                isNewMessage = true,
                status = CHATTING_LOCK,
                memberId = null
            ),Chat(
                imageName = "https://images.example/image/755/20190312230825930.jpg",
                channelUrl = "sendbird_group_channel_39779_16002eeaf6a94b6a9963068a11b169b6370d1bb8",
                nickname = "열림",
                age = 21,
                isNewMessage = true,
                status = CHATTING_UNLOCK,
                memberId = null
            )
        )
    }

    /**
     * Copies the response body into abcd.jpg under filesDir in 4096-byte chunks. It returns true
     * after the flush and false on an IOException.
     */
    private fun writeResponseBodyToDisk(body: ResponseBody, context: Context): Boolean {
        try {
            val imageFile = File(context.filesDir, "abcd.jpg")
            var inputStream: InputStream? = null
            var outputStream: OutputStream? = null

            try {
                val buffer = ByteArray(4096)

                // OkHttp returns -1 when the length is unknown. Here the value is only logged.
                val fileSize = body.contentLength()
                var fileSizeDownloaded: Long = 0

                inputStream = body.byteStream()
                outputStream = FileOutputStream(imageFile)

                while (true) {
                    // A read of -1 marks the end of the stream and stops the loop. Any other count
                    // is written as is.
                    val read = inputStream!!.read(buffer)

                    if (read == -1) {
                        break
                    }

                    outputStream.write(buffer, 0, read)

                    fileSizeDownloaded += read.toLong()

                    android.util.Log.d("File Download: ", "$fileSizeDownloaded of $fileSize")
                }

                outputStream.flush()

                return true
            } catch (e: IOException) {
                return false
            } finally {
                // The streams close whether or not the copy succeeded.
                inputStream?.close()
                outputStream?.close()

                // This block runs after success and failure alike, so the profile image update
                // starts with whatever abcd.jpg holds. The nickname is null when userInfo is null.
                SendBird.updateCurrentUserInfoWithProfileImage(BangBangApp.userInfo?.nickname, imageFile,
                    object : SendBird.UserInfoUpdateHandler {
                        override fun onUpdated(e: SendBirdException?) {
                            if (e != null) {
                                // Error.
                                navigator.messageAndFinish(e.message?:"An error image image")
                            }
                        }
                    })

            }
        } catch (e: IOException) {
            return false
        }

    }
}
