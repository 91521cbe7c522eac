/*
 * Backs the chat list screen. It loads the user's chats from the server, adds unread state,
 * creation time and last text from SendBird to each one, and fills a Groupie adapter that
 * updateMessage later refreshes in place. Tapping a row either joins its SendBird channel directly
 * or, for a locked chat, first asks the server to open it through requestOpenChat, which answers
 * the ERR0012 code by fetching the cash balance for a popup. joinWithOpenChat is the single way
 * into the channel path: it makes sure SendBird is connected, and then getSendBirdChannel joins,
 * invites or opens the chat through the navigator. chatlist and the adapter are kept in the same
 * order, and navigator must be set before any of this runs.
 */
package com.synelia.bangbang.view.chat

import android.content.Context
import android.os.Bundle
import androidx.lifecycle.MutableLiveData
import com.google.android.gms.tasks.OnCompleteListener
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.iid.FirebaseInstanceId
import com.pixplicity.easyprefs.library.Prefs
import com.synelia.bangbang.R
import com.synelia.bangbang.adapter.item.ChatListItem
import com.synelia.bangbang.app.BangBangApp
import com.synelia.bangbang.base.BaseViewModel
import com.synelia.bangbang.branch.BranchEventItem
import com.synelia.bangbang.extensions.base
import com.synelia.bangbang.model.Chat
import com.synelia.bangbang.model.OpenChat
import com.synelia.bangbang.network.ApiManager
import com.synelia.bangbang.preference.Pref
import com.synelia.bangbang.repository.ServiceRepository
import com.synelia.bangbang.repository.response.sendbird.SendBirdResponse
import com.synelia.bangbang.sendbird.SendBirdManager
import com.synelia.bangbang.util.CHATTING_LOCK
import com.synelia.bangbang.util.CHATTING_UNLOCK
import com.synelia.bangbang.util.MEMBER_ID
import com.synelia.bangbang.util.SERVER_SUCCESS
import com.sendbird.android.GroupChannel
import com.sendbird.android.SendBird
import com.sendbird.android.UserMessage
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.ViewHolder
import io.reactivex.functions.Consumer
import timber.log.Timber

/**
 * Async results from the repository and from SendBird callbacks all report back through navigator.
 * RxJava subscriptions are added to disposable from BaseViewModel.
 */
class ChatListViewModel : BaseViewModel() {

    /**
     * Must be assigned before a row is clicked or before any load or open request completes,
     * because every callback here calls it. Reading it while unset throws
     * UninitializedPropertyAccessException.
     */
    lateinit var navigator: ChatListNavigator

    private val sendBirdManager = SendBirdManager()

    private val repository = ServiceRepository

    /**
     * Although it is lazy, it is built during construction because the init block registers the
     * click listener on it. Its items are added in the same order as chatlist, and updateMessage
     * relies on that.
     */
    val chatListAdapter by lazy { GroupAdapter<ViewHolder>() }
    /**
     * Receives NO_LIST when the server returns an empty chat list.
     */
    val viewAction by lazy { MutableLiveData<String>() }
    val openChat by lazy { MutableLiveData<OpenChat>() }
    /**
     * Holds the Chat entries of the last load, sorted by channelCreatedAt; index i here matches
     * adapter item i.
     */
    val chatlist: MutableList<Chat> = mutableListOf()

    val NO_LIST = "NoList"

    val SHOW_LIST = "ShowList"

    /**
     * Row clicks: an unlocked chat goes straight to joinWithOpenChat, with null fields turned into
     * empty strings or 0. An empty channel URL then ends in the not-open-chat toast. A locked chat
     * is opened on the server first.
     */
    init {
        this.chatListAdapter.setOnItemClickListener { item, _ ->
            Timber.d("ChatList Click")
            // The cast holds because loadChatList only ever adds ChatListItem rows to this
            // adapter.
            with((item as ChatListItem).data) {
                if (this.status != CHATTING_LOCK) {
                    joinWithOpenChat(
                        this.channelUrl.orEmpty(),
                        this.memberId ?: 0,
                        this.nickname.orEmpty(),
                        this.imageName.orEmpty()
                    )
                } else {
                    // With Pref.isSuperPass the open request is sent at once under a loading
                    // indicator. Otherwise the user must confirm a popup, and requestOpenChat runs
                    // only from its callback.
                    when (Pref.isSuperPass) {
                        true -> {
                            navigator.showLoading()
                            requestOpenChat(this)
                        }
                        false -> {
                            navigator.showCustomPopup(
                                R.string.use_fire,
                                R.string.txt_open_chat
                            ) { requestOpenChat(this) }
                        }
                    }
                }
            }
        }
    }

    /**
     * Refreshes rows in place for channels SendBird reports as changed, without reloading the
     * list. A channel is matched to a row by URL in chatlist, and the same index is used in the
     * adapter. The bounds check skips channels that are not in the list and rows the adapter does
     * not hold yet, for example while a load is still filling it.
     */
    fun updateMessage(list: List<GroupChannel>) {

        list.forEach { channel ->
            val chatIndex = chatlist.indexOfFirst {
                it.channelUrl == channel.url
            }

            if (chatIndex != -1 && chatListAdapter.itemCount > 0 && chatIndex < chatListAdapter.itemCount) {

                val chatListItem = chatListAdapter.getItem(chatIndex) as ChatListItem

                // Only a UserMessage has text to show: with no last message, or a file or admin
                // one, the row keeps its text and only the new mark is updated.
                val lastMessage = channel.lastMessage as? UserMessage
                // Any unread count turns the mark on, so 2 gives true, and 0 turns it off again.
                val newMessage = channel.unreadMessageCount > 0

                chatListItem.isEnableNew(newMessage)
                lastMessage?.let { chatListItem.setMessage(it) }
            }
        }
    }

    /**
     * Fetches the chat list and rebuilds chatlist and the adapter. Entries with no URL are added
     * at once, while every other entry waits for its SendBird channel lookup. The list is
     * therefore put together out of order across callbacks and sorted when the last entry arrives.
     */
    fun loadChatList(context: Context) {
        Timber.d("loadChatList")

        disposable += repository.getChattingList()
            .base()
            .subscribe(Consumer {

                // A non-success server code leaves the current list, the adapter and the loading
                // indicator as they are.
                if (it.serverCode != SERVER_SUCCESS) {
                    return@Consumer
                }

                // A null results list does not count as empty here, so it takes the else branch
                // with resultSize 0. That clears the list and dismisses loading without filling
                // the adapter.
                if (it.results?.isEmpty() == true) { //채팅창이 하나도 없는 경우
                    viewAction.value = NO_LIST
                    navigator.dismissLoading()
                } else { //채팅창이 하나 이상 있는 경우



                    Timber.d("size ? " + it.results?.size)

                    val resultSize = it.results?.size ?: 0

                    // Both are cleared before any callback adds to them, so the size checks below
                    // count only this load's entries.
                    chatListAdapter.clear()
                    chatlist.clear()

                    for (index in 0 until resultSize) {
                        Timber.d("index = $index")
                        it.results?.get(index)?.let { result ->

                            Timber.d("real channelUrl = " + result.channelUrl)

                            //channel url 없는 경우
                            if (result.channelUrl.isNullOrEmpty()) {
                                Timber.d("it.channelUrl.isNullOrEmpty")
                                // -1 sorts these entries ahead of every channel with a real
                                // creation time. For example, creation times 500 and 200 plus one
                                // entry with no URL end up ordered -1, 200, 500.
                                result.lastCreatedAt = -1
                                result.channelCreatedAt = -1
                                chatlist.add(result)

                                // Every result is added to chatlist in a callback, so the list is
                                // complete only when its size reaches resultSize. The adapter is filled
                                // only at that point, once per load, and whichever callback adds
                                // the last entry does it.
                                if (chatlist.size == resultSize) {

                                    if (chatlist.size > 1) {
                                        // Sorts ascending by channel creation time, so the oldest
                                        // channel comes first.
                                        chatlist.sortBy { it.channelCreatedAt }
                                    }

                                    // The locked count is reported to Firebase Analytics and
                                    // Branch once per completed load; 5 chats with 2 locked logs
                                    // 2.
                                    val lockedChat = chatlist.filter { it.status == CHATTING_LOCK }

                                    FirebaseAnalytics.getInstance(context).apply {
                                        // With no userInfo, the interpolated id is the text
                                        // "null".
                                        setUserId("${BangBangApp.userInfo?.memberId}")
                                        logEvent("locked_chat_count", Bundle().apply {
                                            putInt("key_locked_chat_count", lockedChat.size)
                                        })
                                    }

                                    BranchEventItem(context).lockChatCount(
                                        lockedChat.size
                                    )
                                    // Adapter rows are added in sorted chatlist order, which keeps
                                    // the index match that updateMessage depends on.
                                    for (item in chatlist) {
                                        Timber.d("LastCreatedAt? = message: " + item.lastMessage + item.lastCreatedAt)
                                        Timber.d("Channel Created = message: " + item.channelCreatedAt)
                                        // The item's second argument forwards thumbnail taps to
                                        // the navigator.
                                        chatListAdapter.add(ChatListItem(item) {
                                            navigator.onClickThumbnail(
                                                it
                                            )
                                        })
                                    }
                                }

                                //channel url 없는 곳의 끝
                            } else {

                                Timber.d("Null 이아닌 채널은? = " + result.channelUrl)

                                // Set from the channel's unread count inside the lookup callback
                                // and copied into result.isNewMessage there.
                                var newMessage = false

                                // Each lookup answers in its own callback, so entries reach
                                // chatlist in callback order, not in server order. The sort at
                                // completion restores a fixed order.
                                GroupChannel.getChannel(
                                    result.channelUrl,
                                    GroupChannel.GroupChannelGetHandler { groupChannel, e ->
                                        newMessage =
                                            (groupChannel?.unreadMessageCount ?: 0) > 0
                                        Timber.d("UnreadMesssage1$newMessage")
                                        Timber.d("UnreadMesssage1Size" + (groupChannel?.unreadMessageCount
                                            ?: 0))

                                        // On error groupChannel is null, so newMessage is false
                                        // and the server values for channelCreatedAt and
                                        // lastMessage are kept. The entry still counts toward
                                        // resultSize, so one failed lookup does not stop the list from
                                        // completing.
                                        if (e != null) {
                                            e.printStackTrace()

                                            Timber.d("Exception")
                                            Timber.d("So index = $index")
                                            Timber.d("channelUrl exception")
                                            Timber.d("lastCreatedAt = " + result.lastMessage + "  " + result.lastCreatedAt)
                                            Timber.d("Exception Url?? " + result.channelUrl)
                                            Timber.d("Exception ChatListSize ? " + chatlist.size)
                                            Timber.d("Exception ResultSize ? $resultSize")
                                            result.isNewMessage =
                                                newMessage
                                            chatlist.add(result)

                                            // Same completion step as the branch for entries with
                                            // no URL: sort, report the locked count and fill the
                                            // adapter.
                                            if (chatlist.size == resultSize) {

                                                if (chatlist.size > 1) {
                                                    chatlist.sortBy { it.channelCreatedAt }
                                                }
                                                val lockedChat = chatlist.filter { it.status == CHATTING_LOCK }

                                                FirebaseAnalytics.getInstance(context).apply {
                                                    setUserId("${BangBangApp.userInfo?.memberId}")
                                                    logEvent("locked_chat_count", Bundle().apply {
                                                        putInt("key_locked_chat_count", lockedChat.size)
                                                    })
                                                }

                                                BranchEventItem(context)
                                                    .lockChatCount(lockedChat.size)
                                                for (chat in chatlist) {
                                                    chatListAdapter.add(ChatListItem(chat) {
                                                        navigator.onClickThumbnail(
                                                            it
                                                        )
                                                    })
                                                }
                                            }
                                        } else {
                                            Timber.d("So index 2 = $index")
                                            // SendBird's creation time replaces the server's value
                                            // and is the key the completion step sorts by.
                                            result.channelCreatedAt =
                                                groupChannel.createdAt//시간
                                            // With no last message, or a file or admin one,
                                            // lastMessage and lastCreatedAt keep the values the
                                            // server sent.
                                            val lastChatting = groupChannel.lastMessage as? UserMessage

                                            lastChatting?.let {
                                                Timber.d("??Message" + lastChatting.message)
                                                result.lastMessage = it.message //채팅 내용
                                                result.lastCreatedAt = it.createdAt
                                            }
                                            Timber.d(
                                                "lastCreatedAt = " + result.lastMessage + "  " + result.lastCreatedAt
                                            )
                                            // isNewMessage is true when the unread count was above
                                            // 0, so 1 unread message gives true.
                                            result.isNewMessage = newMessage
                                            chatlist.add(result)
                                            Timber.d("index = $index")
                                            Timber.d("channelUrl = " + result.channelUrl)
                                            Timber.d("Normal ChatListSize ? " + chatlist.size)
                                            Timber.d("Normal ResultSize ? $resultSize")

                                            // Completion check for entries whose lookup succeeded.
                                            // Whichever branch adds the last entry runs the same
                                            // sort, report and fill.
                                            if (chatlist.size == resultSize) {
                                                Timber.d("사이즈같음")
                                                if (chatlist.size > 1) {
                                                    chatlist.sortBy { it.channelCreatedAt }
                                                }

                                                val lockedChat = chatlist.filter { it.status == CHATTING_LOCK }

                                                FirebaseAnalytics.getInstance(context).apply {
                                                    setUserId("${BangBangApp.userInfo?.memberId}")
                                                    logEvent("locked_chat_count", Bundle().apply {
                                                        putInt("key_locked_chat_count", lockedChat.size)
                                                    })
                                                }

                                                BranchEventItem(context).lockChatCount(lockedChat.size)

                                                chatlist.forEach { chat ->
                                                    Timber.d("LastCreatedAt? = message: " + chat.lastMessage + chat.lastCreatedAt)
                                                    Timber.d(
                                                        "Channel LastCreatedAt? = message: " + chat.imageName
                                                    )
                                                    Timber.d(
                                                        "Channel LastCreatedAt? = message: " + chat.channelCreatedAt
                                                    )
                                                    chatListAdapter.add(ChatListItem(chat) {
                                                        navigator.onClickThumbnail(
                                                            it
                                                        )
                                                    })
                                                }
                                            }
                                        }
                                    })
                            }
                        }
                    }
                    // Runs right after the loop, which has only started the channel lookups.
                    // Loading can therefore end before the last callback fills the adapter.
                    navigator.dismissLoading()
                }
            }, Consumer {
                ApiManager.errorToast(it)
            })
    }

    /**
     * Asks the server to open the chat with data.memberId (0 when null) and joins the returned
     * channel. On a non-success code it returns without a toast and without dismissing loading,
     * and any error code other than ERR0012 is ignored.
     */
    fun requestOpenAndJoinChat(data: Chat) {
        disposable += repository.openChat(memberId = data.memberId ?: 0)
            .base()
            .subscribe(Consumer {
                if (it.serverCode != SERVER_SUCCESS) {
                    return@Consumer
                }

                // The let block always yields a non-null value, so run below executes only when
                // errorCode is null, that is, when the open succeeded.
                it.errorCode?.let {
                    when (it) {
                        "ERR0012" -> {
                            // ERR0012 leads to a cash lookup. The balance, or 0 when it is absent,
                            // is shown in the unlock popup together with the chat's image.
                            disposable += repository.getHavingCash()
                                .base()
                                .subscribe(Consumer {
                                    navigator.notEnoughFire(
                                        R.string.popup_unlock_chat_room,
                                        R.string.you_need_some_fire,
                                        it.results?.cash ?: 0,
                                        data.imageName.orEmpty()
                                    )
                                }, Consumer {
                                    navigator.dismissLoading()
                                    ApiManager.errorToast(it)
                                })
                        }
                        else -> {
                        }
                    }
                } ?: run {
                    // Null results end the flow silently. A returned channel is joined with the
                    // caller's member id, nickname and image.
                    it.results?.let { channel ->
                        joinWithOpenChat(
                            channel.channelUrl.orEmpty(),
                            data.memberId ?: 0,
                            data.nickname.orEmpty(),
                            data.imageName.orEmpty()
                        )
                    }
                }
            }, Consumer {
                navigator.dismissLoading()
                ApiManager.errorToast(it)
            })

    }

    /**
     * Sends the same request as requestOpenAndJoinChat, but each handled outcome ends loading. A
     * non-success code or an unknown error code shows errorCodeMsg or a fallback text, ERR0012
     * shows the cash popup, and success dismisses loading before joining.
     */
    fun requestOpenChat(data: Chat) {
        disposable += repository.openChat(memberId = data.memberId ?: 0)
            .base()
            .subscribe(Consumer {
                if (it.serverCode != SERVER_SUCCESS) {
                    navigator.toast(it.errorCodeMsg ?: "error channel open")
                    navigator.dismissLoading()
                    return@Consumer
                }

                it.errorCode?.let { errorCode ->
                    when (errorCode) {
                        "ERR0012" -> {
                            disposable += repository.getHavingCash()
                                .base()
                                .subscribe(Consumer {
                                    navigator.dismissLoading()
                                    navigator.notEnoughFire(
                                        R.string.popup_unlock_chat_room,
                                        R.string.you_need_some_fire,
                                        it.results?.cash ?: 0,
                                        data.imageName.orEmpty()
                                    )
                                }, Consumer {
                                    navigator.dismissLoading()
                                    ApiManager.errorToast(it)
                                })
                        }
                        else -> {
                            navigator.toast(it.errorCodeMsg ?: "error channel open")
                            navigator.dismissLoading()
                        }
                    }
                } ?: run {
                    // If results is null, loading stays shown and no join happens.
                    it.results?.let { channel ->
                        Timber.d("OpenChat" + channel.channelUrl)
                        Timber.d("OpenChat" + channel.id)
                        Timber.d("OpenChat" + data.nickname)
                        navigator.dismissLoading()
                        joinWithOpenChat(
                            channel.channelUrl.orEmpty(),
                            data.memberId ?: 0,
                            data.nickname.orEmpty(),
                            data.imageName.orEmpty()
                        )
                    }
                }
            }, Consumer {
                navigator.dismissLoading()
                ApiManager.errorToast(it)
            })
    }


    /**
     * Sends the reward request; neither success nor failure updates the screen or reports an
     * error.
     */
    fun inviteReward() {
        disposable += repository.sendReward()
            .base()
            .subscribe({
            }, {

            })
    }

    /**
     * Reads the current Firebase Instance ID token and calls exactly one callback. failed is
     * called for an unsuccessful task, a null result, or a null or empty token; success receives
     * the token otherwise.
     */
    fun getFirebaseToken(success: (String) -> Unit, failed: () -> Unit) {

        FirebaseInstanceId.getInstance().instanceId.addOnCompleteListener(
            OnCompleteListener { task ->
                if (!task.isSuccessful) {
                    failed()
                    return@OnCompleteListener
                }
                // Get new Instance ID token
                val token = task.result?.token
                Timber.d("token = $token")
                if (task.result == null || token.isNullOrEmpty()) {
                    failed()
                } else {
                    token?.let {
                        success(it)
                    }
                }
            })

    }

    /**
     * Fetches the SendBird user record. A non-empty errorCode calls failed with errorCodeMsg or a
     * fallback text. A null errorCode with null results calls neither callback. A thrown error
     * passes its message to failed.
     */
    fun getSendBirdUser(success: (SendBirdResponse) -> Unit, failed: (String) -> Unit) {
        disposable += repository.getSendBirdUser()
            .base()
            .subscribe(Consumer {

                // A null errorCode counts as no error through the false fallback.
                if (it.errorCode?.isNotEmpty() ?: false) {
                    failed(it.errorCodeMsg ?: "Can't found chat id")
                } else {
                    it.results?.let { result ->
                        success(result)
                    }
                }

            }, Consumer {
                val errorMsg = it.message
                failed(errorMsg ?: "Can't found chat id")
            })
    }

    /**
     * Looks up the channel by URL and opens it. A channel with exactly 2 members opens at once.
     * Otherwise a public channel is joined, and both the current user and yourId are invited
     * before it opens. A non-public channel with any other member count gets no action and no
     * message.
     */
    private fun getSendBirdChannel(url: String, yourId: Int, nick: String, image: String) {

        GroupChannel.getChannel(url, GroupChannel.GroupChannelGetHandler { channel, e ->
            if (e != null) {
                Timber.d(e.message ?: "Open Channel Error")
                navigator.showToastMessage(R.string.msg_error_chat_open)
                return@GroupChannelGetHandler
            } else {
                Timber.d("ChannelMemberSize = ${channel.members.size}")
                if (channel.members.size != 2) {
                    Timber.d("isPublicChannel = ${channel.isPublic}")
                    if (channel.isPublic) {

                        // A join failure shows its error text in a toast and stops; a failure with
                        // no message shows nothing.
                        channel.join(GroupChannel.GroupChannelJoinHandler { exception ->
                            if (exception != null) {

                                Timber.d("JoinException")
                                // 오류 처리 요구됨
                                exception.message?.let {
                                    navigator.showToastMessage("Join Failed $it")
                                }

                            } else { // Group channel joined successfully.


                                val userIds = mutableListOf<String>()

                                // The current user's id comes from Prefs under MEMBER_ID and falls
                                // back to 0 when it was never stored.
                                userIds.add(Prefs.getInt(MEMBER_ID, 0).toString())
                                userIds.add(yourId.toString())

                                Timber.d("inviteUserIds = ${userIds[0]}, ${userIds[1]}")

                                // The chat opens only after the invite succeeds. An invite failure
                                // shows its text, if there is any, and the chat stays closed.
                                channel.inviteWithUserIds(
                                    userIds,
                                    GroupChannel.GroupChannelInviteHandler { e ->
                                        if (e != null) {

                                            Timber.d("InviteException")
                                            // 오류 처리 요구됨
                                            e.message?.let {
                                                navigator.showToastMessage("InviteFailed $it")
                                            }

                                        } else {
                                            // The chat opens with status CHATTING_UNLOCK, whatever
                                            // status the row had.
                                            navigator.openChatActivity(
                                                OpenChat(
                                                    yourId,
                                                    CHATTING_UNLOCK,
                                                    url,
                                                    nick,
                                                    image
                                                )
                                            )
                                        }
                                    })

                            }
                        })
                    }
                } else {
                    navigator.openChatActivity(
                        OpenChat(
                            yourId,
                            CHATTING_UNLOCK,
                            url,
                            nick,
                            image
                        )
                    )
                }
            }
        })
    }

    /**
     * Entry point for every path into a channel. Callers pass values through orEmpty and ?: 0, so
     * a missing URL arrives as an empty string and is stopped by the guard.
     */
    internal fun joinWithOpenChat(
        url: String,
        yourId: Int,
        nick: String,
        image: String
    ) {
        if (url.isEmpty()) {
            navigator.showToastMessage(R.string.msg_error_not_open_chat)
            return
        }

        // When SendBird's connection is not OPEN, the navigator is asked to connect first, and the
        // channel lookup runs from its callback.
        if (SendBird.getConnectionState() == SendBird.ConnectionState.OPEN) {
            getSendBirdChannel(url, yourId, nick, image)
        } else {
            navigator.sendBirdConnect {
                getSendBirdChannel(url, yourId, nick, image)
            }
        }
    }
}
