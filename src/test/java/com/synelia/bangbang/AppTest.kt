/*
 * Base for the Robolectric tests. One LocalServer is started per test sandbox, and its url is
 * published as the system property bangbang.server before the tests run. api calls the server at a
 * raw path with a synchronous OkHttp client and parses the answer as a JSON object; rest calls it
 * under the app's path prefix, and newMember builds on both to sign members up. signIn writes a
 * member into Prefs and has to run before any activity is built. waitUntil drives the main looper
 * until a condition holds, and stopApp resets global singletons after each test.
 */
package com.synelia.bangbang

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.TextView
import androidx.core.view.children
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.pixplicity.easyprefs.library.Prefs
import com.sendbird.android.SendBird
import com.synelia.bangbang.ui.dialog.FireMessageDialog
import com.synelia.bangbang.util.ACCESS_TOKEN
import com.synelia.bangbang.util.MEMBER_ID
import com.synelia.bangbang.view.main.myinfo.setting.alarm.AlarmSettingActivity
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import org.junit.After
import org.junit.BeforeClass
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import server.LocalServer
import java.time.Duration

/** The app under Robolectric against one local server per test JVM; members are made through the server's API. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {

    class Member(val id: Int, val token: String, val phone: String, val pin: String)

    companion object {
        lateinit var server: LocalServer
        private val http = OkHttpClient()
        /**
         * Counts calls to newPhone, so numbers made in the same nanosecond still differ.
         */
        private var phones = 0

        @BeforeClass
        @JvmStatic
        fun startServer() {
            // Within one sandbox the companion outlives each test class, so the server starts only
            // on the first call.
            if (!::server.isInitialized) server = LocalServer.start(0)
            // a test class with another Robolectric config runs in another sandbox, with its own server
            System.setProperty("bangbang.server", server.url())
        }

        fun api(method: String, path: String, token: String? = null, headers: Map<String, String> = emptyMap(),
                body: RequestBody? = null): JsonObject {
            val request = Request.Builder().url(server.url() + path).method(method, body)
            // Authenticated calls send the token in the accessToken header; a header set with
            // header replaces any earlier one of the same name.
            token?.let { request.header("accessToken", it) }
            headers.forEach { (k, v) -> request.header(k, v) }
            // The call blocks until the answer arrives, and use closes the response once its body
            // is read.
            http.newCall(request.build()).execute().use { return Gson().fromJson(it.body()!!.string(), JsonObject::class.java) }
        }

        fun rest(method: String, path: String, token: String? = null, headers: Map<String, String> = emptyMap(),
                 body: RequestBody? = null) = api(method, "/latest/android/US/$path", token, headers, body)

        /**
         * Example: if nanoTime ends in 12345670 and this is the third call, the digits are
         * 12345673, padded with zeros to eight.
         */
        fun newPhone() = "82-10%08d".format(System.nanoTime() % 100000000 + ++phones)

        /** Sends the SMS code to [phone] and reads it from the server's outbox. */
        fun smsCode(phone: String): String {
            rest("GET", "sms?phoneNumber=$phone")
            return api("GET", "/outbox?phoneNumber=$phone")["pinNumber"].asString
        }

        /** Signs a member up as the app does (verified phone, multipart with photos) and sets them at lat/lng. */
        fun newMember(nickname: String, gender: String = "M", birthday: String = "19950101", photos: Int = 1,
                      lat: Double = 37.5663, lng: Double = 126.9779): Member {
            val phone = newPhone()
            val pin = smsCode(phone)
            // The phone is verified with its code before signup, as the app does it.
            rest("POST", "sms", body = okhttp3.FormBody.Builder().add("phoneNumber", phone).add("pinNumber", pin).build())
            val form = MultipartBody.Builder().setType(MultipartBody.FORM)
            mapOf("nickname" to nickname, "gender" to gender, "birthday" to birthday, "phoneNumber" to phone,
                "pinNumber" to pin, "uuid" to "test", "referrer" to "", "campaignChannel" to "", "pushToken" to "")
                .forEach { (k, v) -> form.addFormDataPart(k, v) }
            repeat(photos) {
                // Each photo's third byte is its index, so the photos differ in content.
                form.addFormDataPart("profileImgs", "p$it.jpg", RequestBody.create(MediaType.parse("image/jpeg"), byteArrayOf(1, 2, it.toByte())))
            }
            val results = rest("POST", "facebook/signup/member", body = form.build())["results"].asJsonObject
            val member = Member(results["memberId"].asInt, results["accessToken"].asString, phone, pin)
            // Coordinates go in a separate multipart call made with the new member's token.
            rest("POST", "member/coordinates", member.token, body = MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("latitude", "$lat").addFormDataPart("longitude", "$lng").build())
            return member
        }
    }

    /** Stores [member] as the signed-in member, as login does. */
    fun signIn(member: Member) {
        Prefs.putString(ACCESS_TOKEN, member.token)
        Prefs.putInt(MEMBER_ID, member.id)
        Prefs.putString("UserStatus", "STA001")
    }

    /**
     * Runs the main looper until [done] holds (network answers arrive on other threads); with [step], the clock
     * moves on that many ms a round, which layout, animation and timed popups need.
     */
    fun waitUntil(millis: Long = 10000, step: Long = 0, done: () -> Boolean) {
        // The deadline is wall-clock time, not the looper clock that idleFor moves.
        val end = System.currentTimeMillis() + millis
        while (true) {
            // idleFor advances the paused main looper by step ms and runs what falls due; idle
            // runs only the tasks due now.
            if (step > 0) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(step)) else shadowOf(Looper.getMainLooper()).idle()
            // The condition is checked after each round, so one round always runs first.
            if (done()) return
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(20)
        }
    }

    /**
     * Searches depth-first in child order and returns the first TextView whose text equals text
     * exactly, or null.
     */
    fun View.withText(text: String): View? = when {
        this is TextView && this.text.toString() == text -> this
        this is ViewGroup -> (0 until childCount).asSequence().mapNotNull { getChildAt(it).withText(text) }.firstOrNull()
        else -> null
    }

    /** The next screen of type [screen] that [from] asked for, passing over any others asked for before it. */
    fun nextOf(from: Activity, screen: Class<out Activity>): Intent {
        var next: Intent? = null
        // Each nextStartedActivity call removes one intent, and firstOrNull stops at the match, so
        // intents before it are lost and later ones stay queued. With no match the queue is
        // emptied and the next round waits for more.
        waitUntil { next = generateSequence { shadowOf(from).nextStartedActivity }.firstOrNull { it.component?.className == screen.name }; next != null }
        return next!!
    }

    /** The switch of the row titled [title] in the alarm settings, once the list shows it. */
    fun alarmToggle(alarms: AlarmSettingActivity, title: Int): CompoundButton {
        var row: View? = null
        // The list's children are only the rows already laid out, so the clock moves in 50 ms
        // steps until the row appears.
        waitUntil(step = 50) {
            row = alarms.findViewById<RecyclerView>(R.id.alarm_list).children
                .firstOrNull { it.findViewById<TextView>(R.id.title).text == alarms.getString(title) }
            row != null
        }
        return row!!.findViewById(R.id.toggle)
    }

    /** The text of the fire popup shown last on [activity]. */
    fun fireDialog(activity: FragmentActivity) = activity.supportFragmentManager.fragments
        .filterIsInstance<FireMessageDialog>().lastOrNull()?.view?.findViewById<TextView>(R.id.fire_toast_title)?.text?.toString()

    /** Screens left open by a test unregister nothing: the next test gets a new LocalBroadcastManager and no chat connection. */
    @After
    fun stopApp() {
        // Koin refuses a second start while one is running, so without this the next test's
        // application could not start it.
        stopKoin()
        SendBird.disconnect(null)
        LocalBroadcastManager::class.java.getDeclaredField("mInstance").apply { isAccessible = true }.set(null, null)
    }
}
