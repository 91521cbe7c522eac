/*
 * Walks the settings screens reached from My info: alarm switches stored in Prefs, pausing,
 * withdrawal, logout and the SMS permit, each checked both on screen and on the test server.
 * confirm presses OK on the CustomPopupFragment that pause and withdrawal show, and seenBy asks
 * the server whether one member appears among another's match candidates. Two further tests cover
 * how the alarm list's rows behave when reused while scrolling, and a popup torn down together
 * with its activity.
 */
package com.synelia.bangbang

import android.content.Intent
import android.os.Looper
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.widget.CompoundButton
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.pixplicity.easyprefs.library.Prefs
import com.synelia.bangbang.app.BangBangApp
import com.synelia.bangbang.common.ui.dialog.CustomPopupFragment
import com.synelia.bangbang.model.PopupData
import com.synelia.bangbang.util.ACCESS_TOKEN
import com.synelia.bangbang.view.login.IntroActivity
import com.synelia.bangbang.view.main.MainActivity
import com.synelia.bangbang.view.main.home.HomeFragment
import com.synelia.bangbang.view.main.myinfo.setting.SettingActivity
import com.synelia.bangbang.view.main.myinfo.setting.UserEnableActivity
import com.synelia.bangbang.view.main.myinfo.setting.UserWithdrawActivity
import com.synelia.bangbang.view.main.myinfo.setting.alarm.AlarmSettingActivity
import com.synelia.bangbang.view.main.myinfo.setting.sms.SuperSmsActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf

class SettingsTest : MyInfoAppTest() {

    private fun confirm(activity: FragmentActivity) {
        var popup: CustomPopupFragment? = null
        // The wait ends only once a CustomPopupFragment is attached and has a view, so its
        // ok_button can be found.
        waitFor { popup = activity.supportFragmentManager.fragments.filterIsInstance<CustomPopupFragment>().firstOrNull(); popup?.view != null }
        popup!!.requireView().findViewById<View>(R.id.ok_button).performClick()
    }

    /**
     * True when the viewer's match/members results hold a member with this id.
     */
    private fun seenBy(viewer: Member, id: Int) = rest("GET", "match/members", viewer.token)["results"].asJsonObject["members"]
        .asJsonArray.any { it.asJsonObject["memberId"].asInt == id }

    @Test
    fun alarmsKeptAndPauseHidesTheMember() {
        // away from the other tests' members, so the viewer's first page of candidates holds Sora
        val member = newMember("Sora", "F", "19970303", lat = 33.4996, lng = 126.5312)
        val viewer = newMember("Viewer", lat = 33.4996, lng = 126.5312)
        // Sora is checked as visible first, so the false after the pause comes from the pause
        // itself.
        assertTrue(seenBy(viewer, member.id))
        signIn(member)
        val (main, myInfo) = openMyInfo()
        myInfo.requireView().findViewById<View>(R.id.btn_go_setting).performClick()
        val settings = next(main.get(), SettingActivity::class.java).second

        // the match alarm, off, is still off when the screen opens again; then back on
        settings.findViewById<View>(R.id.btn_setting_alarm).performClick()
        val alarms = next(settings, AlarmSettingActivity::class.java).second
        alarmToggle(alarms, R.string.bangbang_matching).performClick()
        // The switch writes BANG_SUCCESS at once; the default true proves it was set to false.
        assertFalse(Prefs.getBoolean("BANG_SUCCESS", true))
        // Finishing and tapping again builds a new AlarmSettingActivity, which has to read the
        // stored value back.
        alarms.finish()
        settings.findViewById<View>(R.id.btn_setting_alarm).performClick()
        val again = alarmToggle(next(settings, AlarmSettingActivity::class.java).second, R.string.bangbang_matching)
        assertFalse(again.isChecked)
        again.performClick()
        assertTrue(Prefs.getBoolean("BANG_SUCCESS", false))

        // pause: the server hides the member, and home shows the paused card
        settings.findViewById<View>(R.id.btn_setting_pause).performClick()
        val pause = next(settings, UserEnableActivity::class.java).second
        pause.findViewById<View>(R.id.btn_keep_going_meet).performClick()
        // Confirming the pause leads on to MainActivity.
        confirm(pause)
        val home = next(pause, MainActivity::class.java).second
        // The server no longer lists Sora to the viewer.
        assertFalse(seenBy(viewer, member.id))
        waitFor { home.supportFragmentManager.findFragmentByTag("HomeFragment")?.view?.findViewById<View>(R.id.user_card_hidden)?.visibility == View.VISIBLE }
    }

    @Test
    fun withdrawalForgetsTheMemberAndReturnsToIntro() {
        val member = newMember("Leaving")
        signIn(member)
        val settings = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        settings.findViewById<View>(R.id.btn_setting_withdraw).performClick()
        val withdraw = next(settings, UserWithdrawActivity::class.java).second
        withdraw.findViewById<View>(R.id.leave_2).performClick()
        confirm(withdraw)
        val intro = next(withdraw, IntroActivity::class.java).first
        // FLAG_ACTIVITY_CLEAR_TASK removes the screens behind IntroActivity, so back cannot return
        // to them.
        assertTrue(intro.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)
        assertEquals("", Prefs.getString(ACCESS_TOKEN, ""))
        // the server knows neither the token nor the phone any more
        assertEquals("ERR0040", rest("GET", "profile", member.token)["errorCode"].asString)
        // Both the old token and the phone with its pin now come back with error codes.
        assertEquals("ERR0051", rest("GET", "member/login", headers = mapOf("phoneNumber" to member.phone,
            "pinNumber" to member.pin, "uuid" to "test"))["errorCode"].asString)
    }

    @Test
    fun smsPermitGoesToTheServer() {
        val member = newMember("Texts")
        signIn(member)
        val settings = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        settings.findViewById<View>(R.id.btn_setting_sms).performClick()
        val sms = next(settings, SuperSmsActivity::class.java).second
        val row = sms.findViewById<View>(R.id.super_sms_alarm_like)
        // The row's title stays empty until the server's permits arrive.
        waitFor { row.findViewById<TextView>(R.id.item_alarm_title).text.isNotEmpty() }   // the server's permits are in
        row.findViewById<CompoundButton>(R.id.item_alarm_title_toggle).performClick()
        // The wait gives the request time to finish before the first permit reads false on the
        // server.
        waitFor { !rest("GET", "permit", member.token)["results"].asJsonArray[0].asJsonObject["permitted"].asBoolean }
    }

    @Test
    fun logoutEndsTheSession() {
        val member = newMember("Leo")
        signIn(member)
        val settings = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        settings.findViewById<View>(R.id.btn_setting_logout).performClick()
        // Logout opens IntroActivity, empties the stored token and makes the server refuse the old
        // token.
        next(settings, IntroActivity::class.java)
        assertEquals("", Prefs.getString(ACCESS_TOKEN, ""))
        assertEquals("ERR0040", rest("GET", "profile", member.token)["errorCode"].asString)
    }

    @Test
    @Config(qualifiers = "h160dp")
    fun alarmsKeepTheirOwnValueWhenTheListScrolls() {
        signIn(newMember("Short"))
        val male = BangBangApp.userInfo?.gender == "M"   // as the screen sets the visit and like alarms by default
        val alarms = Robolectric.buildActivity(AlarmSettingActivity::class.java).setup().get()
        // on a short screen the first two rows are switched off, then the list is scrolled to its end and back; with
        // no spare rows kept aside, each row that leaves is the one bound to the next row that comes in
        alarmToggle(alarms, R.string.success_inviate_join).performClick()
        alarmToggle(alarms, R.string.start_chat).performClick()
        val list = alarms.findViewById<RecyclerView>(R.id.alarm_list)
        // Fails unless the list is longer than the screen; otherwise no row would ever leave and
        // be reused.
        assertTrue(list.canScrollVertically(1))
        list.setItemViewCacheSize(0)
        // 10000 px is longer than the list, so one call reaches the end; the waits let layout
        // settle.
        list.scrollBy(0, 10000)
        waitFor { !list.canScrollVertically(1) }
        list.scrollBy(0, -10000)
        waitFor { !list.canScrollVertically(-1) }
        val defaults = mapOf("INVITE" to true, "START_CHAT" to true, "VISITOR" to male, "BANG_RECEIVE" to male, "BANG_SUCCESS" to true)
        // Each preference is read with the screen's own default, so untouched rows must keep that
        // default and only the two tapped rows read false. A reused row that carried its old
        // switch state into the new row's preference would flip one of these values.
        assertEquals(listOf(false, false, male, male, true), defaults.map { (id, default) -> Prefs.getBoolean(id, default) })
    }

    @Test
    fun toolbarInAWrappedContextInflatesWithNoScreenToOpen() {
        signIn(newMember("Wrapped"))
        val settings = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        // Two theme wrappers place the inflating context two steps away from the activity.
        val wrapped = ContextThemeWrapper(ContextThemeWrapper(settings, R.style.AppTheme), R.style.AppTheme)
        val screen = LayoutInflater.from(wrapped).inflate(R.layout.activity_setting, null)
        screen.findViewById<View>(R.id.btn_toolbar_store).performClick()
        // Tapping the store button in that copy starts no screen.
        assertNull(shadowOf(settings).nextStartedActivity)
    }

    @Test
    fun popupOnATurningScreenReportsNoBackPress() {
        signIn(newMember("Turning"))
        val settings = Robolectric.buildActivity(SettingActivity::class.java).setup()
        val answers = mutableListOf<String>()
        // Records which of the three callbacks fire.
        CustomPopupFragment.dialogShow(settings.get(), PopupData("Turn", "The phone turns"), object : CustomPopupFragment.onPopupListener {
            override fun onOk() { answers += "ok" }
            override fun onCancel() { answers += "cancel" }
            override fun onBackPressed() { answers += "back" }
        })
        waitFor { settings.get().supportFragmentManager.findFragmentByTag(CustomPopupFragment.getTAG())?.view != null }
        // Recreating tears the activity down while the popup is showing.
        settings.recreate()
        shadowOf(Looper.getMainLooper()).idle()
        // Once queued work has run, no callback has fired: the teardown is reported as neither ok,
        // cancel nor back.
        assertEquals(emptyList<String>(), answers)
    }
}
