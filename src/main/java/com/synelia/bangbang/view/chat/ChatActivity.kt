/*
 * ChatActivity shows a one-to-one chat with the member passed in the launching Intent as a
 * serialized OpenChat. onCreate copies the chat's image and channel URL into ChatViewModel and
 * wires up the toolbar, the message box, the send button and the scroll listener. From onResume, a
 * connection handler waits for the SendBird connection, then fetches the GroupChannel by URL and
 * stores it on the view model. It then marks the channel read and loads the first page of
 * messages. Scrolling near the end of the list asks the view model for more messages, and the
 * toolbar popup toggles a per-member alarm preference or cancels the match.
 */
package com.synelia.bangbang.view.chat

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.gms.tasks.OnCompleteListener
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.iid.FirebaseInstanceId
import com.pixplicity.easyprefs.library.Prefs
import com.synelia.bangbang.ConnectionManager
import com.synelia.bangbang.R
import com.synelia.bangbang.adapter.item.ChatMessageListItem
import com.synelia.bangbang.adapter.item.ChatMessageListItem2
import com.synelia.bangbang.base.BaseActivity
import com.synelia.bangbang.common.ui.MainToolbar
import com.synelia.bangbang.databinding.ActivityChatBinding
import com.synelia.bangbang.extensions.toast
import com.synelia.bangbang.model.OpenChat
import com.synelia.bangbang.preference.Pref
import com.synelia.bangbang.sendbird.SendBirdManager
import com.synelia.bangbang.util.Log
import com.synelia.bangbang.util.goToMemberDetailForId
import com.synelia.bangbang.util.loadCircleImage
import com.synelia.bangbang.util.showCustomPopup
import com.synelia.bangbang.view.member.MemberProfileDetailActivity
import com.sendbird.android.BaseMessage
import com.sendbird.android.GroupChannel
import com.sendbird.android.PreviousMessageListQuery
import com.sendbird.android.SendBird
import com.sendbird.android.SendBirdException
import com.sendbird.android.UserMessage

import org.koin.android.viewmodel.ext.android.viewModel

/**
 * Implements ChatMessageNavigator so that ChatViewModel, which receives this activity at onCreate,
 * can route profile taps back here through onClickProfile.
 */
class ChatActivity : BaseActivity<ChatViewModel, ActivityChatBinding>(), ChatMessageNavigator {

    override val layoutRes: Int = R.layout.activity_chat
    override val viewModel: ChatViewModel by viewModel()
    /**
     * Resolved from the Intent on first access; the cast throws if the extra is absent or is not
     * an OpenChat, so the activity must be started with KEY_OPEN_CHAT set.
     */
    private val openChat: OpenChat by lazy {
        intent.getSerializableExtra(KEY_OPEN_CHAT) as OpenChat
    }

    override fun onClickProfile(memberId: Int) {
        goToMemberDetailForId(this, memberId)
    }

    companion object {
        const val KEY_OPEN_CHAT = "open_chat"
    }

    var STATE_NORMAL = 0

    private val CHANNEL_HANDLER_ID = "CHANNEL_HANDLER_OPEN_CHAT"
    /**
     * Page size for the first message load after connecting, passed to loadInitialMessageList.
     */
    private val CHANNEL_LIST_LIMIT = 30
    var STATE_EDIT = 1


    /**
     * Used here only to register the Firebase push token with SendBird after the channel is
     * fetched.
     */
    internal val sendBirdManager = SendBirdManager()

    var currentState = STATE_NORMAL

    private var isMessageLoading = false
    private var prevMessageListQuery: PreviousMessageListQuery? = null

    /**
     * Request IDs of user messages whose send failed; isFailedMessage looks a temporary message up
     * here by its requestId.
     */
    private var failedMessageIdList: ArrayList<String> = arrayListOf()

    private var messageList: ArrayList<BaseMessage> = arrayListOf()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        dataBinding.vm = viewModel
        dataBinding.lifecycleOwner = this
        // A null image becomes an empty string, and the same image is stored as both the chat
        // image and the sender image.
        openChat.let {
            viewModel.image = it.image ?: ""
            viewModel.channelUrl = it.channelUrl ?: ""
            viewModel.senderImage = it.image ?: ""
            initToolbar(it)
        }

        // IS_MESSAGE_EXIST hides the first-message hint; CANCEL_MATCH closes the screen once the
        // view model reports that the match was cancelled.
        viewModel.chatViewAction.observe(this, Observer {
            if (it == viewModel.IS_MESSAGE_EXIST)
                findViewById<TextView>(R.id.first_message_advice).visibility = View.GONE
            else if (it == viewModel.CANCEL_MATCH)
                finish()
        })
        viewModel.chatMessageNavigator = this

        // Runs after the binding and view model are attached, because the scroll listener reads
        // dataBinding and the view model's adapter.
        initView()

        branchEvent.intoChatRoom()

        facebookEvent.logEvent("Chatroom")

        firebaseAnalytics.logEvent("Chatroom", Bundle().apply {
            putString(FirebaseAnalytics.Param.ITEM_NAME, "Chatroom")
        })
    }

    /**
     * The connection and channel handlers live only while the screen is in the foreground; onPause
     * removes both through the view model.
     */
    override fun onResume() {
        super.onResume()
        addConnectionManagementHandler()
        viewModel.addChannelHandler()
    }

    override fun onPause() {
        viewModel.removeConnectionManagementHandler()
        viewModel.removeChannelHandler()
        super.onPause()
    }

    private fun updateCurrentUserInfo(userNickname: String) {
        // Any update error is shown as a toast in the form "code:message"; a successful update
        // shows nothing.
        SendBird.updateCurrentUserInfo(userNickname, null, object : SendBird.UserInfoUpdateHandler {
            override fun onUpdated(e: SendBirdException?) {
                if (e != null) {
                    Toast.makeText(
                        this@ChatActivity,
                        "" + e.code + ":" + e.message,
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
        })
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.main, menu)
        // Returning false tells Android not to display the options menu, even though R.menu.main
        // is inflated into it.
        return false
    }

    private fun isTempMessage(message: BaseMessage): Boolean {
        // A messageId of 0 marks a message that has no server-assigned id yet.
        return message.messageId == 0L
    }

    private fun isFailedMessage(message: BaseMessage): Boolean {
        // A message counts as failed only when it is temporary, is a UserMessage, and its
        // requestId is in failedMessageIdList; every other case returns false.
        return if (isTempMessage(message)) {
            if (message is UserMessage) {
                failedMessageIdList.indexOf(message.requestId) >= 0
            } else false
        } else false
    }

    private fun initView() {
        val genericTextWatcher = object : TextWatcher {

            override fun beforeTextChanged(
                charSequence: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(editable: Editable?) {
                // The send button stays enabled only while the box holds at least one character,
                // so empty messages cannot be sent; a null Editable leaves the button as it is.
                editable?.let {
                    val btn = findViewById<Button>(R.id.button_open_channel_chat_send)
                    btn.isEnabled = (0 < editable.length)
                }


            }
        }

        findViewById<AppCompatEditText>(R.id.edittext_chat_message).addTextChangedListener(
            genericTextWatcher
        )

        findViewById<Button>(R.id.button_open_channel_chat_send).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val editText = findViewById<AppCompatEditText>(R.id.edittext_chat_message)
                // The EditText widget itself is handed to the view model, which reads the text
                // from it.
                viewModel.sendUserMessage(editText)
            }
        })


        /**
         * Set this Activity to listen to scrolling of open channel's chat list
         * Automatically call load data function when scroll reaches certain point
         */
        val recyclerView = findViewById<RecyclerView>(R.id.recycler_open_channel_chat)
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                val layoutManager = dataBinding.recyclerOpenChannelChat.layoutManager as LinearLayoutManager

                val lastVisiblePosition = layoutManager.findLastVisibleItemPosition()
                val firstVisiblePosition = layoutManager.findFirstVisibleItemPosition()

                // The first visible position is recorded on the view model every time the scroll
                // state changes.
                viewModel.chatBottomPosition = firstVisiblePosition

                Log.d("first", firstVisiblePosition.toString())
                Log.d("last", lastVisiblePosition.toString())
                Log.d("layoutManager.itemcount", layoutManager.itemCount.toString())

                // Triggers when the last visible row is within the final four items: with
                // itemCount 30 the threshold is 25, so a last visible position of 26 to 29 loads
                // more.
                if (lastVisiblePosition > layoutManager.itemCount - 5) {
                    val messageItem = viewModel.chatMessageAdapter.getItem(layoutManager.itemCount - 1)
                    // The adapter holds two item classes, chosen by view type: rows using
                    // list_item_open_chat_user are ChatMessageListItem and all others
                    // ChatMessageListItem2; the last item's messageId becomes the anchor for
                    // loadMoreMessage.
                    val messageId = if (viewModel.chatMessageAdapter.getItemViewType(layoutManager.itemCount -1) == R.layout.list_item_open_chat_user)
                            (messageItem as ChatMessageListItem).data.messageId
                    else
                            (messageItem as ChatMessageListItem2).data.messageId

                    viewModel.loadMoreMessage(messageId)
                }
            }
        })
    }

    private fun initToolbar(openChat: OpenChat) {
        // Configures the shared toolbar for chat, with back, a "more" popup, and the partner's
        // avatar and nickname.
        findViewById<MainToolbar>(R.id.toolbar).apply{
            showMore()

            findViewById<ImageButton>(R.id.btn_toolbar_back).setOnClickListener(object: View.OnClickListener {
                override fun onClick(v: View?) {
                    onBackPressed()
                }
            })

            findViewById<ImageButton>(R.id.btn_toolbar_more).setOnClickListener(object: View.OnClickListener {
                override fun onClick(v: View?) {
                    showToolBarMore(openChat)
                }
            })

            findViewById<LinearLayout>(R.id.layout_chat_user).visibility = View.VISIBLE

            findViewById<AppCompatImageView>(R.id.iv_chat_user).loadCircleImage(openChat.image)
            // Tapping the avatar opens MemberProfileDetailActivity with the partner's id under the
            // "memberId" extra.
            findViewById<AppCompatImageView>(R.id.iv_chat_user).setOnClickListener {
                startActivity(Intent(this@ChatActivity, MemberProfileDetailActivity::class.java)
                    .apply {
                        this.putExtra("memberId", openChat.id)
                    })
            }
            findViewById<TextView>(R.id.tv_chat_user).text = openChat.nick
        }
    }

    private fun showToolBarMore(openChat: OpenChat) {
        val layoutInflater = this.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Each call inflates a new popup; tapping outside it dismisses it.
        val popupView = layoutInflater.inflate(R.layout.menu_chat_popup, null)
        val popupWindow = PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        popupWindow.isOutsideTouchable = true

        // The alarm setting is stored per member under "IsChatAlarm" plus the member id and
        // defaults to on; the menu label shows the action that would flip it.
        val isAlarm = Prefs.getBoolean("IsChatAlarm${openChat.id}", true)

        popupView.findViewById<TextView>(R.id.chat_menu_alarm).text = if (isAlarm)
            getString(R.string.set_off_alarm)
        else getString(R.string.set_on_alarm)

        popupView.findViewById<TextView>(R.id.chat_menu_profile).setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View?) {
                startActivity(Intent(this@ChatActivity, MemberProfileDetailActivity::class.java).apply {
                    this.putExtra("memberId", openChat.id)
                })
            }
        })

        popupView.findViewById<TextView>(R.id.chat_menu_alarm).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The preference is read again at click time; after confirmation, ok stores the
                // opposite value and relabels the item, so with isAlarm true the stored value
                // becomes false and the label becomes set_on_alarm.
                val isAlarm = Prefs.getBoolean("IsChatAlarm${openChat.id}", true)
                val titleRes: Int
                val msg: String
                if (isAlarm) {
                    titleRes = R.string.set_off_alarm
                    msg = getString(R.string.off_chat_user_alarm, openChat.nick)
                } else {
                    titleRes = R.string.set_on_alarm
                    msg = getString(R.string.on_chat_user_alarm, openChat.nick)
                }

                showCustomPopup(this@ChatActivity, titleRes, msg,
                    ok = {
                        Prefs.putBoolean("IsChatAlarm${openChat.id}", !isAlarm)

                        val view = popupWindow.contentView.findViewById<TextView>(R.id.chat_menu_alarm)
                        view.text = if (isAlarm) getString(R.string.set_on_alarm) else getString(R.string.set_off_alarm)

                    },
                    cancel = {

                    })
            }
        })

        // After confirmation the view model cancels the match, using 0 when the id is null; if it
        // then emits CANCEL_MATCH, the observer in onCreate finishes the activity.
        popupView.findViewById<TextView>(R.id.chat_menu_cancel_match).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                showCustomPopup(this@ChatActivity, R.string.cancel_matching, R.string.isnt_cancel_match,
                    ok = {
                        viewModel.cancelMatch(openChat.id ?: 0)
                    },
                    cancel = {

                    })
            }
        })


        // Anchors the popup below the "more" button, shifted 20 pixels to the left.
        popupWindow.showAsDropDown(findViewById<ImageButton>(R.id.btn_toolbar_more), -20, 0)
    }

    /**
     * Registered under the view model's CONNECTION_HANDLER_ID, so onPause's
     * removeConnectionManagementHandler can find it by that id.
     */
    fun addConnectionManagementHandler() {
        ConnectionManager().addConnectionManagementHandler(
            viewModel.CONNECTION_HANDLER_ID,
            object : ConnectionManager.ConnectionManagementHandler {
                override fun onConnected(reconnect: Boolean) {
                    GroupChannel.getChannel(
                        viewModel.channelUrl,
                        GroupChannel.GroupChannelGetHandler { channel, e ->
                            if (e != null) {
                                // If the channel cannot be fetched, the error is only printed and
                                // no messages are loaded.
                                e.printStackTrace()
                                return@GroupChannelGetHandler
                            }

                            // The channel must be stored first, because markAsRead and
                            // loadInitialMessageList both read viewModel.channel.
                            viewModel.channel = channel

                            viewModel.channel.markAsRead()

                            viewModel.loadInitialMessageList(CHANNEL_LIST_LIMIT, viewModel.channel)

                            // The push token is registered only while the flag is unset; the flag
                            // is set only on success, so a failed attempt is retried on the next
                            // connection.
                            if (!Pref.isRegisteredSendBirdToken) {
                                getFirebaseToken({ token ->
                                    sendBirdManager.registerPushToken(token,
                                        { Pref.isRegisteredSendBirdToken = true }, { })
                                }, { })
                            }
                        })
                }

                override fun onReconnectFailed() {
                    // If reconnecting fails, the user is told and the screen closes; an initial
                    // connection failure in onConnectedFailed does nothing.
                    toast(R.string.msg_failed_connect_sendbird)
                    finish()
                }

                override fun onConnectedFailed() {}
            })
    }

    /**
     * Asynchronously fetches the Firebase instance ID token and calls failed when the task fails
     * or yields a null result or an empty token; otherwise it calls success with the token.
     */
    internal fun getFirebaseToken(success: (String) -> Unit, failed: () -> Unit) {
        val instanceId = FirebaseInstanceId.getInstance()

        instanceId.instanceId
            .addOnCompleteListener(OnCompleteListener { taskResult ->
                if (!taskResult.isSuccessful || taskResult.result == null || taskResult.result?.token.isNullOrEmpty()) {
                    failed()
                    return@OnCompleteListener
                }

                // The check above guarantees a non-null result with a non-empty token here.
                success(taskResult.result!!.token)
            })
    }
}
