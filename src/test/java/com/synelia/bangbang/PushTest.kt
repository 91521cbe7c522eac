/*
 * Feeds push messages, a new token, an SMS code broadcast and a job straight into the services and
 * receivers the manifest declares, then checks what reaches the person: notifications, where
 * tapping them leads, badges kept in Prefs and popups on MainActivity. startService resolves a
 * service in this package by its intent action, builds it with the given extras and runs the main
 * looper so that posted work finishes. push clears all notifications before each message, so shown
 * and tap see only that message's notice. Chat pushes post under id 1 and the other pushes under
 * id 0.
 */
package com.synelia.bangbang

import android.app.ActivityManager
import android.app.NotificationManager
import android.app.Service
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.Status
import com.google.android.material.bottomnavigation.BottomNavigationMenuView
import com.google.firebase.messaging.FirebaseMessagingService
import com.pixplicity.easyprefs.library.Prefs
import com.synelia.bangbang.common.ui.dialog.MatchPopupFragment
import com.synelia.bangbang.common.ui.dialog.item.OpenChatPopupFragment
import com.synelia.bangbang.service.MyJobService
import com.synelia.bangbang.ui.dialog.FireMessageDialog
import com.synelia.bangbang.util.FCM_URL
import com.synelia.bangbang.util.IS_REGISTERED_TOKEN
import com.synelia.bangbang.util.PUSH_TOKEN
import com.synelia.bangbang.util.sendPushWithPost
import com.synelia.bangbang.view.chat.ChatListActivity
import com.synelia.bangbang.view.login.IntroActivity
import com.synelia.bangbang.view.main.MainActivity
import com.synelia.bangbang.view.main.myinfo.setting.alarm.AlarmSettingActivity
import com.synelia.bangbang.view.member.MemberProfileDetailActivity
import com.firebase.jobdispatcher.JobService
import io.reactivex.plugins.RxJavaPlugins
import kotlinx.android.synthetic.main.activity_main.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class PushTest : AppTest() {

    private val app get() = org.robolectric.RuntimeEnvironment.getApplication()
    private val notifications get() = app.getSystemService(NotificationManager::class.java) as NotificationManager

    /** Starts the manifest's service that [filter] finds with [action] and these extras, as Firebase or the job dispatcher does. */
    @Suppress("UNCHECKED_CAST")
    private fun startService(filter: String, action: String, vararg extras: Pair<String, String>): Service {
        // Looks up the class name the manifest gives for a service matching [filter] in this
        // package; the non-null assertion fails the test when none matches.
        val name = app.packageManager.resolveService(Intent(filter).setPackage(app.packageName), 0)!!.serviceInfo.name
        val intent = Intent(action)
        extras.forEach { (k, v) -> intent.putExtra(k, v) }
        // The controller runs onCreate, then onStartCommand with flags 0 and start id 1, as a
        // started service receives them.
        val service = Robolectric.buildService(Class.forName(name) as Class<Service>, intent).create().startCommand(0, 1).get()
        // Idling the main looper runs what the service posted, such as a popup on MainActivity,
        // before the caller checks.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        return service
    }

    private fun push(vararg data: Pair<String, String>) {
        // Because the list is cleared first, a count of 0 afterwards shows that this push posted
        // nothing.
        notifications.cancelAll()
        startService(FirebaseMessagingService.ACTION_MESSAGING_EVENT, FirebaseMessagingService.ACTION_MESSAGING_EVENT, *data)
    }

    /** Notification [id], once posted (a sender's photo is loaded first). */
    private fun shown(id: Int): android.app.Notification {
        // The notice may be posted only after the sender's photo has loaded, hence the wait.
        waitUntil { shadowOf(notifications).getNotification(id) != null }
        return shadowOf(notifications).getNotification(id)
    }

    /** What tapping notification [id] opens. */
    private fun tap(id: Int): Intent = shadowOf(shown(id).contentIntent as android.app.PendingIntent).savedIntent

    @Test
    fun eachPushBadgesNotifiesPopsUpAndOpensItsPage() {
        val sender = newMember("Sender")
        // The sender's profile URL from the server serves as senderImage, so these notices load a
        // real photo.
        val photo = rest("GET", "sendbird", sender.token)["results"].asJsonObject["profileUrl"].asString
        signIn(newMember("Pushed"))
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Pushes are sent only once HomeFragment is attached.
        waitUntil { main.supportFragmentManager.findFragmentByTag("HomeFragment") != null }
        fun popUp(type: Class<*>) = main.supportFragmentManager.fragments.any { type.isInstance(it) }

        // A chat message arrives as JSON in the sendbird field: push_alert becomes the text, and
        // tapping goes through IntroActivity with g set to CHAT_LIST.
        push("sendbird" to """{"push_alert":"Sender: hi","sender":{"name":"Sender"},"channel":{"channel_url":"c1"}}""")
        assertEquals("Sender: hi", shadowOf(shown(1)).contentText)
        assertEquals(IntroActivity::class.java.name, tap(1).component!!.className)
        assertEquals("CHAT_LIST", tap(1).getStringExtra("g"))
        assertTrue(Prefs.getBoolean("CHAT_BADGE", false))
        // The chat badge is both stored in Prefs and shown on the toolbar.
        assertEquals(View.VISIBLE, main.toolbar_chat_new.visibility)

        push("code" to "BANG_SUCCESS", "senderName" to "Sender", "senderImage" to photo, "message" to "It's a match", "memberId" to "${sender.id}")
        assertEquals("It's a match", shadowOf(shown(0)).contentText)
        assertEquals(ChatListActivity::class.java.name, tap(0).component!!.className)
        assertTrue(popUp(MatchPopupFragment::class.java))
        val tab0 = (main.bottom_navigation_view.getChildAt(0) as BottomNavigationMenuView).getChildAt(0) as ViewGroup
        // The first bottom tab gets a third child view after the match, and the wait gives it time
        // to appear.
        waitUntil { tab0.childCount == 3 }
        assertEquals(1, Prefs.getInt("ALARM_BADGE_COUNT", 0))

        push("code" to "INVITE", "message" to "Your friend joined")
        assertEquals("INVITE", tap(0).getStringExtra("g"))
        assertTrue(popUp(FireMessageDialog::class.java))

        push("code" to "START_CHAT", "senderName" to "Sender", "senderImage" to photo, "message" to "Chat opened")
        assertEquals(ChatListActivity::class.java.name, tap(0).component!!.className)
        assertTrue(popUp(OpenChatPopupFragment::class.java))
        // "a chat was opened" turned off in the alarm settings: no notification
        alarmToggle(Robolectric.buildActivity(AlarmSettingActivity::class.java).setup().get(), R.string.start_chat).performClick()
        // With the switch off, the same push posts nothing.
        push("code" to "START_CHAT", "senderName" to "Sender", "senderImage" to "", "message" to "Chat opened")
        assertEquals(0, shadowOf(notifications).size())

        // likes and visits notify only when their switch is on
        push("code" to "BANG_RECEIVE", "message" to "Someone likes you", "memberId" to "${sender.id}")
        // The like posts nothing until the BANG_RECEIVE preference is set.
        assertEquals(0, shadowOf(notifications).size())
        Prefs.putBoolean("BANG_RECEIVE", true)
        push("code" to "BANG_RECEIVE", "message" to "Someone likes you", "memberId" to "${sender.id}")
        assertEquals(MemberProfileDetailActivity::class.java.name, tap(0).component!!.className)
        assertEquals(sender.id, tap(0).getIntExtra("memberId", 0))
        // The stored count has risen from 1 after the match to 6 across the pushes since.
        assertEquals(6, Prefs.getInt("ALARM_BADGE_COUNT", 0))
    }

    @Test
    fun aVisitTappedWhileTheAppIsClosedOpensTheVisitor() {
        val visitor = newMember("Visitor")
        signIn(newMember("Visited"))
        Prefs.putBoolean("VISITOR", true)
        shadowOf(app.getSystemService(ActivityManager::class.java)).setProcesses(listOf(ActivityManager.RunningAppProcessInfo("other.app", 1, null)))   // this app's process is gone
        push("code" to "VISITOR", "message" to "Someone visited you", "memberId" to "${visitor.id}")
        // The tapped intent opens IntroActivity, which starts MainActivity, which then opens the
        // visitor's profile with the visitor's id.
        val intro = Robolectric.buildActivity(IntroActivity::class.java, tap(0)).setup().get()
        val main = Robolectric.buildActivity(MainActivity::class.java, nextOf(intro, MainActivity::class.java)).setup().get()
        assertEquals(visitor.id, nextOf(main, MemberProfileDetailActivity::class.java).getIntExtra("memberId", 0))
    }

    @Test
    fun aPushWhosePhotoCannotBeLoadedIsShownWithoutIt() {
        signIn(newMember("NoPhoto"))
        // The photo URL points to a path the test server does not serve; the notice is still
        // posted with its message.
        push("code" to "INVITE", "senderImage" to server.url() + "/no/such/photo.jpg", "message" to "Your friend joined")
        assertEquals("Your friend joined", shadowOf(shown(0)).contentText)
    }

    @Test
    fun aChatPushLeavesTheShownNoticeOpeningItsOwnPage() {
        signIn(newMember("Both"))
        push("code" to "INVITE", "message" to "Your friend joined")
        // Unlike push, this start clears nothing, so the INVITE notice under id 0 stays next to
        // the chat notice under id 1.
        startService(FirebaseMessagingService.ACTION_MESSAGING_EVENT, FirebaseMessagingService.ACTION_MESSAGING_EVENT,
            "sendbird" to """{"push_alert":"Sender: hi","sender":{"name":"Sender"},"channel":{"channel_url":"c1"}}""")
        assertEquals("CHAT_LIST", tap(1).getStringExtra("g"))
        // Each notice keeps its own tap target.
        assertEquals("INVITE", tap(0).getStringExtra("g"))
    }

    @Test
    fun newTokenRetrievedSmsAndJobs() {
        startService(FirebaseMessagingService.ACTION_MESSAGING_EVENT, FirebaseMessagingService.ACTION_NEW_TOKEN, "token" to "new-token")
        assertEquals("new-token", Prefs.getString(PUSH_TOKEN, ""))
        // With a default of true, this proves the flag was written as false, so the new token
        // still counts as unregistered.
        assertFalse(Prefs.getBoolean(IS_REGISTERED_TOKEN, true))

        var code: String? = null
        LocalBroadcastManager.getInstance(app).registerReceiver(object : android.content.BroadcastReceiver() {
            override fun onReceive(c: android.content.Context, i: Intent) { code = i.getStringExtra("number") }
        }, android.content.IntentFilter("number"))
        // A successful SMS Retriever broadcast; the code taken from the message must come out as a
        // local broadcast with the action number.
        app.sendBroadcast(Intent(SmsRetriever.SMS_RETRIEVED_ACTION)
            .putExtra(SmsRetriever.EXTRA_STATUS, Status(CommonStatusCodes.SUCCESS))
            .putExtra(SmsRetriever.EXTRA_SMS_MESSAGE, "<#> Your BangBang code is 123456 FA+9qCX9VSu"))
        waitUntil { code != null }
        assertEquals("123456", code)

        // The job service is found through the job dispatcher's execute action and must stop
        // itself once it is done.
        val job = startService(JobService.ACTION_EXECUTE, JobService.ACTION_EXECUTE)
        assertTrue(job is MyJobService)
        assertTrue(shadowOf(job).isStoppedBySelf)
    }

    @Test
    fun topicPushThatFailsIsNoCrash() {
        val errors = mutableListOf<Throwable>()
        // FCM_URL is shared global state; it is saved here and restored in finally so later tests
        // see the original value.
        val fcm = FCM_URL
        // Errors that RxJava cannot hand to a subscriber land in this list instead of being
        // thrown.
        RxJavaPlugins.setErrorHandler { errors += it }
        try {
            FCM_URL = server.url()   // which has no such call: the request fails
            sendPushWithPost("news")
            // Waits up to 3000 ms for such an error; runCatching swallows the timeout when none
            // arrives, which is the passing case.
            runCatching { waitUntil(3000) { errors.isNotEmpty() } }
            assertEquals(emptyList<Throwable>(), errors)
        } finally {
            FCM_URL = fcm
            RxJavaPlugins.setErrorHandler(null)
        }
    }
}
