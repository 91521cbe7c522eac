/*
 * Receives Firebase Cloud Messaging token refreshes and data pushes, keeps badge and token state
 * in Prefs, and fans each push out to system notifications and in-process local broadcasts.
 * onCreate must run before onMessageReceived, because it sets the broadcaster that every broadcast
 * uses. A data map containing the SEND_BIRD key is parsed with Gson as a chat push. Any other data
 * map is treated as an alarm push whose "code" value picks the extra broadcasts, the Branch and
 * Analytics events and whether a notification is shown. Both paths rewrite TOTAL_BADGE_COUNT from
 * the chat and alarm counters.
 */
package com.synelia.bangbang.gsm

import android.content.Intent

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.google.gson.Gson
import com.pixplicity.easyprefs.library.Prefs
import com.synelia.bangbang.branch.BranchEventItem
import com.synelia.bangbang.sendbird.model.SendBird
import com.synelia.bangbang.util.INVOKE_NEW_PUSH_TOKEN
import com.synelia.bangbang.util.IS_NEW_PUSH_TOKEN
import com.synelia.bangbang.util.IS_REGISTERED_TOKEN
import com.synelia.bangbang.util.PUSH_TOKEN
import com.synelia.bangbang.util.SEND_BIRD
import com.synelia.bangbang.util.NotiUtil

import timber.log.Timber

class KotilnFirebasemessaging : FirebaseMessagingService() {

    /**
     * Assigned in onCreate, so touching it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var localBroadcastManager: LocalBroadcastManager

    override fun onCreate() {
        super.onCreate()
        localBroadcastManager = LocalBroadcastManager.getInstance(this)
    }

    /**
     * A non-empty token is stored, marked as not registered and flagged as new. An empty one
     * instead stores FirebaseInstanceId's current token and leaves all three flags untouched.
     */
    override fun onNewToken(token: String) {
        if (token != null && token.isNotEmpty()) {
            Prefs.putBoolean(IS_REGISTERED_TOKEN, false)
            Prefs.putString(PUSH_TOKEN, token)
            Prefs.putBoolean(IS_NEW_PUSH_TOKEN, true)
            Prefs.putBoolean(INVOKE_NEW_PUSH_TOKEN, true)
        } else {
            Prefs.putString(PUSH_TOKEN, FirebaseInstanceId.getInstance().token)
        }
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        // Declared before the branches so each branch fills them. The val notificationCode is
        // assigned exactly once in whichever branch runs.
        var notificationMessage: String
        val notificationCode: String?
        var notificationMemberId: String
        var messageImage: String?
        super.onMessageReceived(remoteMessage)
        Timber.d("onMessageReceived")
        Timber.d("RemoteMessage$remoteMessage")

        remoteMessage?.let {
            // A push with an empty data map changes no counter and sends no notification or
            // broadcast.
            if (!it.data.isNullOrEmpty()) {
                if (it.data.containsKey(SEND_BIRD)) {
                    val sendBirdJson = it.data[SEND_BIRD]
                    // Fields of the parsed model may be null, which is why the values below use
                    // elvis defaults.
                    val sendBird = Gson().fromJson(sendBirdJson, SendBird::class.java)
                    // The chat counter goes up by one and the total is rebuilt from both counters.
                    // For example, chat 3 and alarm 2 become chat 4 and total 6.
                    val chatCount = Prefs.getInt("CHAT_BADGE_COUNT", 0)
                    val alarmCount = Prefs.getInt("ALARM_BADGE_COUNT", 0)
                    Prefs.putInt("CHAT_BADGE_COUNT", chatCount + 1)
                    Prefs.putInt("TOTAL_BADGE_COUNT", chatCount + 1 + alarmCount)

                    // In this branch notificationCode carries the sender's name and
                    // notificationMemberId carries the channel URL, not a code or a member id.
                    notificationMessage = sendBird.push_alert ?: ""
                    notificationCode = sendBird.sender?.name ?: ""
                    notificationMemberId = sendBird.channel?.channel_url ?: ""

                    NotiUtil.sendNotificationSendBird(
                        this,
                        notificationMessage,
                        notificationCode,
                        notificationMemberId
                    )
                    Prefs.putBoolean("CHAT_BADGE", true)

                    // The "Main" action with type "Chat" tells in-process receivers that a chat
                    // push arrived.
                    val intent = Intent("Main")
                    intent.putExtra("type", "Chat")
                    localBroadcastManager.sendBroadcast(intent)
                } else {
                    Timber.d(it.data.toString())
                    // A missing key gives null here. Only message and memberId fall back to "".
                    notificationCode = it.data["code"]
                    messageImage = it.data["senderImage"]
                    val senderName = it.data["senderName"]
                    notificationMessage = it.data["message"] ?: ""
                    notificationMemberId = it.data["memberId"] ?: ""
                    Timber.d("[Push Normal] Code = %s", notificationCode)
                    val chatCount = Prefs.getInt("CHAT_BADGE_COUNT", 0)
                    val alarmCount = Prefs.getInt("ALARM_BADGE_COUNT", 0)
                    // Only the alarm counter goes up. For example, chat 3 and alarm 2 become alarm
                    // 3 and total 6.
                    Prefs.putInt("ALARM_BADGE_COUNT", alarmCount + 1)
                    Prefs.putInt("TOTAL_BADGE_COUNT", chatCount + 1 + alarmCount)

                    // These checks are separate ifs on different literals, so at most one of the
                    // three fires for a given code.
                    if ("BANG_SUCCESS" == notificationCode) {
                        val intent = Intent("BANG_SUCCESS")
                        intent.putExtra("image", messageImage)
                        intent.putExtra("nickname", it.data["senderName"])
                        localBroadcastManager.sendBroadcast(intent)
                    }

                    if ("INVITE" == notificationCode) {
                        val intent = Intent("FIRE_TOAST")
                        // The fire amount sent with an invite toast is the fixed value 20.
                        intent.putExtra("fire", 20)
                        localBroadcastManager.sendBroadcast(intent)
                    }
                    if ("START_CHAT" == notificationCode) {
                        val intent = Intent("START_CHAT")
                        intent.putExtra("image", messageImage)
                        intent.putExtra("nickname", senderName)
                        localBroadcastManager.sendBroadcast(intent)
                    }
                    // A push with no code skips Branch and Analytics logging but still reaches the
                    // notification step below.
                    if (notificationCode != null) {
                        BranchEventItem(this).notification(notificationCode)
                        val analytics = FirebaseAnalytics.getInstance(this)
                        analytics.logEvent(notificationCode, null)
                    }
                    // Visitor and received-bang pushes are opt-in; every other code is shown unless disabled
                    when (notificationCode) {
                        "VISITOR", "BANG_RECEIVE" -> {
                            // The default is false, so these codes show a notification only when
                            // their pref was explicitly set to true.
                            if (Prefs.getBoolean(notificationCode, false)) {
                                // If there is no sender image, the same call is made with "" as
                                // the image.
                                messageImage?.let { image ->
                                    NotiUtil.sendNotification(
                                        this,
                                        notificationMessage,
                                        "BangBang",
                                        notificationCode,
                                        image,
                                        notificationMemberId
                                    )
                                } ?: NotiUtil.sendNotification(
                                    this,
                                    notificationMessage,
                                    "BangBang",
                                    notificationCode,
                                    "",
                                    notificationMemberId
                                )
                            }
                        }


                        else -> {
                            // The default is true, so any other code notifies unless its pref is
                            // false. A null code is sent to NotiUtil as "HOME".
                            if (Prefs.getBoolean(notificationCode, true)) {
                                messageImage?.let { image ->
                                    NotiUtil.sendNotification(
                                        this,
                                        notificationMessage,
                                        "BangBang",
                                        notificationCode
                                            ?: "HOME",
                                        image,
                                        notificationMemberId
                                    )
                                } ?: NotiUtil.sendNotification(
                                    this,
                                    notificationMessage,
                                    "BangBang",
                                    notificationCode
                                        ?: "HOME",
                                    "",
                                    notificationMemberId
                                )
                            }
                        }
                    }
                    // Broadcast for every alarm push, whether or not a notification was shown.
                    val intent = Intent("Main")
                    intent.putExtra("type", "Notification")
                    localBroadcastManager.sendBroadcast(intent)
                    // Set true even when the per-code pref suppressed the notification.
                    Prefs.putBoolean("ALARM_BADGE", true)
                }
            }
        }
    }
}
