/*
 * Shows the member's chat list and keeps it in step with SendBird group channels. On every resume
 * it shows or hides the banner ad according to the super-pass flag and checks the network. It then
 * asks the view model whether the member is a SendBird user: if so it sets up the sync manager,
 * fetches up to 30 channels into a ChannelCollection and registers the push token, otherwise it
 * lets the view model load the list alone. Channel events are moved onto the UI thread, and MOVE
 * and UPDATE batches go to the view model. onPause removes the connection handler and disconnects
 * SendBird, so each resume reconnects from the start.
 */
package com.synelia.bangbang.view.chat

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.AppCompatButton
import androidx.lifecycle.Observer
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.tasks.OnCompleteListener
import com.google.firebase.iid.FirebaseInstanceId
import com.pixplicity.easyprefs.library.Prefs
import com.synelia.bangbang.ConnectionManager
import com.synelia.bangbang.R
import com.synelia.bangbang.app.BangBangApp
import com.synelia.bangbang.base.BaseActivity
import com.synelia.bangbang.billing.BillingActivity
import com.synelia.bangbang.common.ui.MainToolbar
import com.synelia.bangbang.common.ui.dialog.CustomPopupFragment
import com.synelia.bangbang.common.ui.dialog.FirePopupFragment
import com.synelia.bangbang.databinding.ActivityChatListBinding
import com.synelia.bangbang.extensions.isNetworkConnect
import com.synelia.bangbang.extensions.toast
import com.synelia.bangbang.model.Chat
import com.synelia.bangbang.model.OpenChat
import com.synelia.bangbang.model.PopupData
import com.synelia.bangbang.model.PopupFireData
import com.synelia.bangbang.model.REWARDITEM
import com.synelia.bangbang.model.getReward
import com.synelia.bangbang.preference.Pref
import com.synelia.bangbang.sendbird.SendBirdManager
import com.synelia.bangbang.util.CHATTING_UNLOCK
import com.synelia.bangbang.util.MEMBER_ID
import com.synelia.bangbang.util.REQUEST_CODE_SEND_REWARD
import com.synelia.bangbang.util.showFireNotEnoughPopup
import com.synelia.bangbang.view.main.MainActivity
import com.synelia.bangbang.view.member.MemberProfileDetailActivity
import com.synelia.bangbang.view.store.StoreActivity
import com.sendbird.android.GroupChannel
import com.sendbird.android.OpenChannelListQuery
import com.sendbird.android.SendBird
import com.sendbird.android.UserMessage
import com.sendbird.syncmanager.ChannelCollection
import com.sendbird.syncmanager.ChannelEventAction
import com.sendbird.syncmanager.SendBirdSyncManager
import com.sendbird.syncmanager.handler.ChannelCollectionHandler
import com.sendbird.syncmanager.handler.CompletionHandler
import org.koin.android.viewmodel.ext.android.viewModel
import timber.log.Timber

/**
 * Acts as the view model's ChatListNavigator, so the view model can open screens, popups and
 * toasts through it; onCreate assigns viewModel.navigator before any loading starts.
 */
class ChatListActivity : BaseActivity<ChatListViewModel, ActivityChatListBinding>(), ChatListNavigator {

    override val layoutRes: Int = R.layout.activity_chat_list
    override val viewModel: ChatListViewModel by viewModel()
    /**
     * Used here only to register the Firebase push token with SendBird.
     */
    private val sendBirdManager = SendBirdManager()
    /**
     * Key under which connectSendBird registers its connection handler; onPause removes the
     * handler with the same key, so the two must stay identical.
     */
    private val CONNECTION_HANDLER_ID = "CONNECTION_HANDLER_OPEN_CHANNEL_LIST"
    /**
     * Collection built by refreshChannelList; each refresh removes the previous one before
     * creating a new one.
     */
    private var mChannelCollection: ChannelCollection? = null

    /**
     * Within this class it is assigned only by the no-argument loadChatList, and it is the
     * collection that onPause detaches and removes.
     */
    var channelCollection: ChannelCollection? = null
    private var channelListQuery: OpenChannelListQuery? = null
    private var isSendBirdUser = false

    override fun toast(msg: String) {
        showToastMessage(msg)
    }

    /**
     * The fourth argument is the shortfall against 30, for example havingFire 12 passes 18. The
     * three callbacks open the store on its reward destination, start a friend invite, or open
     * billing at position 1 with the image.
     */
    override fun notEnoughFire(title: Int, content: Int, havingFire: Int, img: String) {
        showFireNotEnoughPopup(this,
            title,
            content,
            30 - havingFire,
            img,
            {
                val intent = Intent(this, StoreActivity::class.java)
                intent.putExtra("destination", "reward")
                startActivity(intent)
            },
            {
                inviteFriend()
            },
            {
                val intent = Intent(this, BillingActivity::class.java)
                intent.putExtra("position", 1)
                intent.putExtra("image", img)
                startActivity(intent)
            })

    }

    /**
     * Only the OK button runs the given action; cancel and back close the popup without doing
     * anything.
     */
    override fun showCustomPopup(title: Int, content: Int, ok: () -> Unit) {
        CustomPopupFragment.dialogShow(this, PopupData(getString(title), getString(content)), object : CustomPopupFragment.onPopupListener {
            override fun onCancel() {
            }

            override fun onOk() {
                ok.invoke()
            }

            override fun onBackPressed() {
            }
        })
    }

    override fun dismissLoading() {
        dismissProgress()
    }

    override fun openChatActivity(openChat: OpenChat) {
        val intent = Intent(this, ChatActivity::class.java)
        intent.putExtra(ChatActivity.KEY_OPEN_CHAT, openChat)
        startActivity(intent)
    }

    override fun onClickThumbnail(data: Chat) {
        val intent = Intent(this, MemberProfileDetailActivity::class.java)
        intent.putExtra("memberId", data.memberId)
        startActivity(intent)
    }

    override fun callInviteFriend() {
        inviteFriend()
    }

    /***
     * Initialize View
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        dataBinding.vm = viewModel
        dataBinding.lifecycleOwner = this
        viewModel.navigator = this

        // Every emission hides the progress indicator, but ChatActivity opens only when the status
        // equals CHATTING_UNLOCK; any other status leaves the user on the list.
        viewModel.openChat.observe(this, Observer { chat ->
            dismissProgress()
            Timber.d("OpenChat" + chat.channelUrl)
            Timber.d("OpenChat" + chat.id)
            Timber.d("OpenChat" + chat.nick)
            Timber.d("OpenChat" + chat.status)
            if (chat?.status == CHATTING_UNLOCK) {
                openChatActivity(chat)
            }

        })


        initView()


        // NO_LIST shows the empty-case view and SHOW_LIST hides it; both hide the network error.
        // Any other value leaves the visibility as it is.
        viewModel.viewAction.observe(this, Observer {
            if (it == viewModel.NO_LIST) {
                findViewById<View>(R.id.network_error).visibility = View.GONE
                findViewById<View>(R.id.empty_case).visibility = View.VISIBLE
            } else if (it == viewModel.SHOW_LIST) {
                findViewById<View>(R.id.network_error).visibility = View.GONE
                findViewById<View>(R.id.empty_case).visibility = View.GONE
            }
        })

        // Opening the list counts as seeing the chats, so the stored badge flag and badge count
        // are cleared.
        Prefs.putBoolean("CHAT_BADGE", false)
        Prefs.putInt("CHAT_BADGE_COUNT", 0)


    }


    /**
     * Navigator entry point that connects with the stored member id (0 when none is stored) and
     * passes the reconnect flag on to the caller.
     */
    override fun sendBirdConnect(connected: (reconnect: Boolean) -> Unit) {
        val id = Prefs.getInt(MEMBER_ID, 0)

        connectSendBird(id) { reconnect ->
            connected(reconnect)
        }
    }

    /***
     * Connect user ID to SendBird
     */
    private fun connectSendBird(userId: Int, onConnected: (reconnect: Boolean) -> Unit) {
        // The user id is passed to the sync manager as a string. After setup, a connection handler
        // is registered; a successful connection hides progress and runs the callback on the UI
        // thread, and either failure callback shows a toast and finishes the activity.
        SendBirdSyncManager.setup(this, userId.toString(), CompletionHandler { e ->
            if (e != null) {
                toast(R.string.msg_failed_create_chat)
                finish()
            }

            ConnectionManager().addConnectionManagementHandler(CONNECTION_HANDLER_ID, object : ConnectionManager.ConnectionManagementHandler {
                override fun onConnected(reconnect: Boolean) {
                    dismissProgress()
                    runOnUiThread {
                        onConnected(reconnect)
                    }
                }

                override fun onReconnectFailed() {
                    toast(R.string.msg_failed_connect_sendbird)
                    finish()
                }

                override fun onConnectedFailed() {
                    toast(R.string.msg_failed_connect_sendbird)
                    finish()
                }
            })

        })
    }

    /**
     * Runs on every return to the screen. With a network, progress is shown and getSendBirdUser
     * chooses the path: the first lambda connects, refreshes 30 channels on the UI thread and
     * registers the push token, and the second only calls viewModel.loadChatList. Without a
     * network, only the error view is shown.
     */
    override fun onResume() {
        if (Pref.isSuperPass) {
            findViewById<AdView>(R.id.adView).visibility = View.GONE
        } else {
            findViewById<AdView>(R.id.adView).visibility = View.VISIBLE
            findViewById<AdView>(R.id.adView).loadAd(AdRequest.Builder().build())
        }
        if (isNetworkConnect()) {
            findViewById<View>(R.id.network_error).visibility = View.GONE
            showProgress()
            val id = Prefs.getInt(MEMBER_ID, 0)
            viewModel.getSendBirdUser({
                Timber.d("is SendBird User")

                connectSendBird(id) {
                    runOnUiThread { refreshChannelList(30) }
                    updateSendBirdToken()
                }

            },
                {
                    Timber.d("is Not SendBird User")
                    viewModel.loadChatList(this)

                })

        } else {
            findViewById<View>(R.id.network_error).visibility = View.VISIBLE
        }

        super.onResume()
    }

    /**
     * Registration is skipped once the flag is set. The flag is set only in the success callback,
     * so a failed attempt is retried on the next resume.
     */
    private fun updateSendBirdToken() {
        if (!Pref.isRegisteredSendBirdToken)
            getFirebaseToken(success = {
                sendBirdManager.registerPushToken(it,
                    { Pref.isRegisteredSendBirdToken = true },
                    { }
                )

            }, failed = {})
    }

    /**
     * Undoes the onResume work: it removes the handler registered under CONNECTION_HANDLER_ID,
     * detaches and removes channelCollection, and disconnects SendBird.
     */
    override fun onPause() {
        Timber.d("onPause")
        val connectionState = SendBird.getConnectionState()
        if (connectionState == SendBird.ConnectionState.OPEN) {
        }

        ConnectionManager().removeConnectionManagementHandler(CONNECTION_HANDLER_ID)
        this.channelCollection?.setCollectionHandler(null)
        this.channelCollection?.remove()
        this.channelCollection?.remove()
        SendBird.disconnect {
        }

        super.onPause()


    }

    /**
     * Any result for REQUEST_CODE_SEND_REWARD triggers inviteReward, whatever the resultCode.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == REQUEST_CODE_SEND_REWARD) {

            viewModel.inviteReward()
        }

    }

    /***
     * Initialize View
     */
    private fun initView() {

        // Wires the toolbar: back finishes through onBackPressed, and the friend button opens the
        // invite popup.
        val toolbar = findViewById<MainToolbar>(R.id.toolbar)
        toolbar.setCustomTitle(getString(R.string.chat))

        with(toolbar) {
            showAddFriend()
            findViewById<ImageButton>(R.id.btn_toolbar_back).setOnClickListener { onBackPressed() }
            findViewById<ImageButton>(R.id.btn_toolbar_friend).setOnClickListener {
                showInvitePopup()
            }
            findViewById<View>(R.id.view_bottom_line).visibility = View.VISIBLE
        }

        // The spinner is cleared at once, and refreshChannelList runs with the same limit of 30
        // used on resume; the fetch completion also clears the spinner if it is still set.
        findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).setOnRefreshListener {
            findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isRefreshing = false
            refreshChannelList(30)
        }







        // Fills in the shared empty-case layout; its button sends the user back to home.
        findViewById<View>(R.id.empty_case).findViewById<TextView>(R.id.empty_title)
            .setText(getString(R.string.no_matching_list))
        findViewById<View>(R.id.empty_case).findViewById<TextView>(R.id.empty_desc)
            .setText(getString(R.string.keep_meeting_new_friend))
        findViewById<View>(R.id.empty_case).findViewById<AppCompatButton>(R.id.empty_btn)
            .setText(getString(R.string.find))
        findViewById<View>(R.id.empty_case).findViewById<AppCompatButton>(R.id.empty_btn)
            .setOnClickListener {
                goToHome()
            }

        // Retrying calls onResume directly, which repeats the ad, network and loading steps.
        findViewById<View>(R.id.network_error).findViewById<Button>(R.id.btn_try_again)
            .setOnClickListener {
                onResume()
            }

    }

    /**
     * Returns SELECT_HOME as the result code so the calling screen can switch to its home tab,
     * then closes this screen.
     */
    private fun goToHome() {
        MainActivity.SELECT_HOME.let {
            setResult(it)
            finish()
        }
    }


    /**
     * Sets the SendBird nickname and passes null for the profile image; on error it shows a toast
     * made of the error code and message.
     */
    private fun updateCurrentUserInfo(userNickname: String) {
        SendBird.updateCurrentUserInfo(userNickname, null) { e ->
            if (e != null) { // Error.
                Toast.makeText(this, "" + e.code + ":" + e.message, Toast.LENGTH_SHORT).show()
                return@updateCurrentUserInfo
            }
        }
    }

    /**
     * The message is formatted with the INVITE and INVITE_COMPLETE amounts from the shared reward
     * info; only OK starts the invite.
     */
    private fun showInvitePopup(){

        val reward = BangBangApp.rewardInfo
        FirePopupFragment.dialogShow(this, PopupFireData(false,false,getString(R.string.txt_chat_invite,reward.getReward(REWARDITEM.INVITE.name),reward.getReward(REWARDITEM.INVITE_COMPLETE.name)), getString(R.string.friend_invite), getString(R.string.cancel)), object : FirePopupFragment.onPopupListener {
            override fun onOk() {
                this@ChatListActivity.inviteFriend()
            }

            override fun onCancel() {
            }

            override fun onBackPressed() {
            }
        })
    }

    /**
     * An empty url shows a toast and stops. Otherwise the channel is fetched; a channel with
     * members opens straight away, while an empty one is joined if public and the current member
     * and the other user are invited first.
     */
    private fun openChat(url: String, yourId: Int, nick: String, image: String) {

        if (url.isEmpty()) {
            val msg = getString(R.string.msg_error_not_open_chat)
            showToastMessage(msg)
            return
        }

        GroupChannel.getChannel(url) { channel, e ->
            if (e != null) { // Error.
                val msg = getString(R.string.msg_error_chat_open)
                showToastMessage(msg)

                return@getChannel
            }

            if (channel.members.size == 0) {
                if (channel.isPublic) {
                    channel.join {

                    }
                }
                channel.inviteWithUserIds(
                    mutableListOf(
                        Prefs.getInt(MEMBER_ID, 0).toString(),
                        yourId.toString()
                    )
                ) { e ->
                    if (e != null) { // Error.
                        val msg = getString(R.string.msg_failed_invite_chat)
                        showToastMessage(msg)
                        return@inviteWithUserIds
                    }

                    // Both open paths build the chat as CHATTING_UNLOCK, so ChatActivity receives
                    // it already unlocked.
                    val chat = OpenChat(yourId, CHATTING_UNLOCK, url, nick, image)
                    openChatActivity(chat)
                }
            } else {
                val chat = OpenChat(yourId, CHATTING_UNLOCK, url, nick, image)
                openChatActivity(chat)
            }


        }
    }

    /**
     * Every event is handled on the UI thread, and a null action is ignored. MOVE and UPDATE pass
     * the whole changed channel list to viewModel.updateMessage. INSERT only logs each channel's
     * last message when it is a UserMessage, and REMOVE and CLEAR only log.
     */
    private val mChannelCollectionHandler = object : ChannelCollectionHandler {
        override fun onChannelEvent(
            channelCollection: ChannelCollection,
            channelList: MutableList<GroupChannel>,
            action: ChannelEventAction?
        ) {
            runOnUiThread {
                action?.apply {
                    when (action) {
                        ChannelEventAction.INSERT -> {
                            Timber.d("CHANNEL_INSERT")
                            for (channel in channelList) {
                                Timber.d("Last?Message" + (channel.lastMessage as? UserMessage)?.message)
                            }
                        }
                        ChannelEventAction.MOVE -> {
                            viewModel.updateMessage(channelList)
                            Timber.d("CHANNEL_MOVE")
                        }
                        ChannelEventAction.UPDATE -> {
                            viewModel.updateMessage(channelList)
                            Timber.d("CHANNEL_UPDATE")
                        }
                        ChannelEventAction.REMOVE -> Timber.d("CHANNEL_REMOVE")
                        ChannelEventAction.CLEAR -> Timber.d("CHANNEL_CLEAR")
                    }
                }
            }
        }

    }

    /**
     * Removes the old collection and clears the adapter before building a new query, so rows from
     * the previous fetch do not stay in the list. The limit caps how many channels are requested.
     * viewModel.loadChatList is called right after the fetch starts, not in its completion.
     */
    private fun refreshChannelList(numChannels: Int) {
        Timber.d("refreshChannelList")
        // Refreshing channel list


        mChannelCollection?.remove()
        viewModel.chatListAdapter.clear()
        val query = GroupChannel.createMyGroupChannelListQuery()
        query.limit = numChannels
        mChannelCollection = ChannelCollection(query)
        mChannelCollection!!.setCollectionHandler(mChannelCollectionHandler)

        mChannelCollection!!.fetch(CompletionHandler {
            if (findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isRefreshing)
                findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isRefreshing = false
        })
       viewModel.loadChatList(this)
    }


    /**
     * Calls failed when the task is unsuccessful, when its result is null, or when the token is
     * null or empty; success receives only a non-empty token.
     */
    private fun getFirebaseToken(success: (String) -> Unit, failed: () -> Unit) {
        // FirebaseInstanceId 인스턴스의 토큰을 조회합니다.
        // Retrieve Instance Id
        FirebaseInstanceId.getInstance().instanceId.addOnCompleteListener(OnCompleteListener { task ->
            // 문제가 있을 경우 종료합니다.
            if (!task.isSuccessful) {
                failed()
                return@OnCompleteListener
            }

            // 인스턴스 토큰을 가져옵니다.
            val token = task.result?.token
            if (task.result == null || token.isNullOrEmpty()) {
                failed()
                return@OnCompleteListener
            }

            // 토큰을 알맞게 처리합니다.
            success(token)
        })
    }

    /**
     * Disconnects SendBird; nothing is run when the disconnect completes.
     */
    fun logout() {
        SendBird.disconnect {
            object : SendBird.DisconnectHandler {
                override fun onDisconnected() {
                }
            }
        }
    }

    /**
     * Builds a 30-channel collection whose handler only logs events, and keeps it in
     * channelCollection so that onPause can detach and remove it. Without a network it shows the
     * error view.
     */
    private fun loadChatList() {
        if (isNetworkConnect()) {

            val channelListQuery = GroupChannel.createMyGroupChannelListQuery()
            channelListQuery.limit = 30 // Setting the size of requested page.
            val channelCollection = ChannelCollection(channelListQuery)


            channelCollection.setCollectionHandler(object : ChannelCollectionHandler {
                override fun onChannelEvent(
                    channelCollection: ChannelCollection,
                    channelList: List<GroupChannel>,
                    action: ChannelEventAction?
                ) {
                    action?.also {
                        when (it) {
                            ChannelEventAction.INSERT -> {
                                Timber.d("INSERT")
                                for (channel in channelList) {
                                    Timber.d("Last?Message" + (channel.lastMessage as? UserMessage)?.message)
                                }
                            }
                            ChannelEventAction.MOVE -> Timber.d("MOVE")
                            ChannelEventAction.UPDATE -> Timber.d("UPDATE")
                            ChannelEventAction.REMOVE -> Timber.d("REMOVE")
                            ChannelEventAction.CLEAR -> Timber.d("CLEAR")
                        }

                    }


                }

            })

            this.channelCollection = channelCollection


        } else {
            findViewById<View>(R.id.network_error).visibility = View.VISIBLE
        }
    }
}
