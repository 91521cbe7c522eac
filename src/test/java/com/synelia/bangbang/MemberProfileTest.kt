/*
 * Opens other members' profile screens and walks through photos, paying to unlock an ideal type,
 * like, report, re-like, and members who have left. The test checks both the screen and the
 * server's state through rest. open builds the screen for a member id and waits for the name to
 * load. dialog finds a fragment of a given type once its view exists. cash and swipeStatus read
 * the server for a given viewer.
 */
package com.synelia.bangbang

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.synelia.bangbang.billing.BillingActivity
import com.synelia.bangbang.common.ui.dialog.CustomPopupFragment
import com.synelia.bangbang.common.ui.dialog.FireNotEnoughPopup
import com.synelia.bangbang.common.ui.dialog.MemberReportCompleteFragment
import com.synelia.bangbang.common.ui.dialog.MemberReportFragment
import com.synelia.bangbang.view.member.MemberProfileDetailActivity
import com.synelia.bangbang.view.store.StoreActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** The empty body of a PUT. */
private val none = okhttp3.FormBody.Builder().build()

class MemberProfileTest : AppTest() {

    private fun open(member: Member): MemberProfileDetailActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), MemberProfileDetailActivity::class.java).putExtra("memberId", member.id)
        val profile = Robolectric.buildActivity(MemberProfileDetailActivity::class.java, intent).setup().get()
        // The name fills in only after the profile has loaded from the server.
        await { profile.findViewById<TextView>(R.id.tv_member_name).text.isNotEmpty() }
        return profile
    }

    private fun await(done: () -> Boolean) = waitUntil(step = 100, done = done)

    // The receiver must be a MemberProfileDetailActivity, or the cast throws. Fragments whose view
    // is not yet created are skipped.
    private fun <T : Fragment> Activity.dialog(type: Class<T>): T? =
        (this as MemberProfileDetailActivity).supportFragmentManager.fragments.filterIsInstance(type).firstOrNull { it.view != null }

    // Taps the unlock button and confirms the cost popup it shows.
    private fun unlockIdeal(profile: MemberProfileDetailActivity) {
        profile.findViewById<View>(R.id.btn_member_see_ideal).performClick()
        await { profile.dialog(CustomPopupFragment::class.java) != null }
        profile.dialog(CustomPopupFragment::class.java)!!.requireView().findViewById<View>(R.id.ok_button).performClick()
    }

    private fun cash(member: Member) = rest("GET", "cash", member.token)["results"].asJsonObject["cash"].asInt

    private fun swipeStatus(viewer: Member, member: Member) =
        rest("GET", "profile/${member.id}/info", viewer.token)["results"].asJsonObject["swipeStatus"].asString

    // Returns the same member, so the call can wrap newMember.
    private fun withIdealType(member: Member) = member.also {
        rest("PUT", "profile/idealType", it.token, body = none, headers = mapOf("religionCode" to "REL001", "smokingCode" to "SMO001",
            "drinkingCode" to "DRI002", "minHeight" to "160", "maxHeight" to "180"))
    }

    @Test
    fun viewUnlockLikeAndReport() {
        // The three members sit about 0.01° of longitude apart, close to one another.
        val vic = newMember("Vic", lat = -33.9, lng = 18.4)
        val ben = withIdealType(newMember("Ben", photos = 3, lat = -33.9, lng = 18.41))
        val cid = withIdealType(newMember("Cid", lat = -33.9, lng = 18.42))
        signIn(vic)

        // Ben's name and his three photos; Vic has one photo, so the others are blurred behind a prompt
        var profile = open(ben)
        // The name shows as "name, …", so only the text before the first comma is compared.
        assertEquals("Ben", profile.findViewById<TextView>(R.id.tv_member_name).text.split(",")[0].trim())
        val pager = profile.findViewById<ViewPager>(R.id.pager)
        assertEquals(3, pager.adapter!!.count)
        pager.currentItem = 1
        // On photo 1, Vic's single photo means the page shows the register-your-photos prompt.
        await { pager.getChildAt(1)?.findViewById<View>(R.id.ll_reg_profile)?.visibility == View.VISIBLE }

        // unlocking his ideal type costs 3 of Vic's 30 fire
        unlockIdeal(profile)
        await { profile.findViewById<View>(R.id.ll_member_ideal).visibility == View.VISIBLE }
        assertEquals(27, cash(vic))

        // like: the screen closes with the answer for the card stack
        profile.findViewById<View>(R.id.btn_like).performClick()
        await { profile.isFinishing }
        // The like closes the screen with type 2 in its result, and the server now marks Ben as
        // already swiped.
        assertEquals(2, shadowOf(profile).resultIntent.getIntExtra("type", 0))
        assertEquals("ALREADY_SWIPE", swipeStatus(vic, ben))

        // with her fire spent on opening others' profiles, unlocking Cid's ideal type asks for more: to the store
        while (cash(vic) >= 3) rest("PUT", "profile/${newMember("Spent", lat = -40.0, lng = 20.0).id}/info/open", vic.token, body = none)
        profile = open(cid)
        unlockIdeal(profile)
        await { profile.dialog(FireNotEnoughPopup::class.java) != null }
        profile.dialog(FireNotEnoughPopup::class.java)!!.requireView().findViewById<View>(R.id.btn_get_reward).performClick()
        val store = shadowOf(profile).nextStartedActivity
        assertEquals(StoreActivity::class.java.name, store.component!!.className)
        // The not-enough popup's button opens the store at its reward section.
        assertEquals("reward", store.getStringExtra("destination"))

        // a report with a reason of her own, then Cid is passed on
        profile.findViewById<View>(R.id.btnMemberReport).performClick()
        await { profile.dialog(MemberReportFragment::class.java) != null }
        val report = profile.dialog(MemberReportFragment::class.java)!!.requireView()
        report.findViewById<View>(R.id.btn_report_etc).performClick()
        report.findViewById<EditText>(R.id.et_member_report_reason).setText("Asked me for money")
        report.findViewById<View>(R.id.btn_send).performClick()
        await { profile.dialog(MemberReportCompleteFragment::class.java) != null }
        await { profile.isFinishing }
        // The report closes the screen with type 1 in its result, and Cid becomes likeable again.
        assertEquals(1, shadowOf(profile).resultIntent.getIntExtra("type", 0))
        assertEquals("RE_LIKEABLE", swipeStatus(vic, cid))

        // liking again someone passed comes with the Super Pass, which the app then offers
        profile = open(cid)
        assertEquals(View.VISIBLE, profile.findViewById<View>(R.id.btn_re_like).visibility)
        profile.findViewById<View>(R.id.btn_re_like).performClick()
        var billing: Intent? = null
        await { billing = shadowOf(profile).nextStartedActivity; billing != null }
        assertEquals(BillingActivity::class.java.name, billing!!.component!!.className)
        // A re-like opens billing at position 3 instead of liking.
        assertEquals(3, billing!!.getIntExtra("position", 0))
    }

    @Test
    fun reportOfAMemberWhoHasLeftSaysSo() {
        val vic = newMember("Vic", lat = -34.5, lng = 19.0)
        val dan = newMember("Dan", lat = -34.5, lng = 19.01)
        signIn(vic)
        val profile = open(dan)
        // Dan leaves after the screen has loaded, so the report goes out for a member who no
        // longer exists.
        rest("DELETE", "member", dan.token, mapOf("leaveCauseCode" to "LEA001", "leaveCauseDesc" to ""))
        profile.findViewById<View>(R.id.btnMemberReport).performClick()
        await { profile.dialog(MemberReportFragment::class.java) != null }
        profile.dialog(MemberReportFragment::class.java)!!.requireView().findViewById<View>(R.id.btn_report_spam).performClick()
        await { ShadowToast.getTextOfLatestToast() == "No such member" }
        // The latest dialog, the progress shown during the report, must be closed after the error.
        assertFalse(ShadowDialog.getLatestDialog().isShowing)   // the wait is over
        assertFalse(profile.isFinishing)
    }

    @Test
    fun theProfileOfAMemberWhoHasLeftSaysSo() {
        val vic = newMember("Vic", lat = -35.5, lng = 20.0)
        val fay = newMember("Fay", lat = -35.5, lng = 20.01)
        rest("DELETE", "member", fay.token, mapOf("leaveCauseCode" to "LEA001", "leaveCauseDesc" to ""))
        signIn(vic)
        val intent = Intent(RuntimeEnvironment.getApplication(), MemberProfileDetailActivity::class.java).putExtra("memberId", fay.id)
        val profile = Robolectric.buildActivity(MemberProfileDetailActivity::class.java, intent).setup().get()
        // The screen opens for a member who has already left, and the load reports that with a
        // toast.
        await { ShadowToast.getTextOfLatestToast() == "No such member" }
        // a like on the empty screen is answered the same way, and the screen stays
        profile.findViewById<View>(R.id.btn_like).performClick()
        // The like's flag going back to false marks the end of that request, after which the
        // screen must still be open.
        await { !MemberProfileDetailActivity.PROFILE_BANGING }
        assertFalse(profile.isFinishing)
    }
}
