/*
 * Robolectric tests of the home screen's card stack: swiping, the filter sheet, the swipe limit,
 * paused members and the route back to login. `openHome` signs a member in, stores a status and a
 * place in `Prefs`, optionally grants the location permission and builds `MainActivity`, closing
 * any earlier one first. `await` is the only wait: on every poll it reports `here` again to the
 * shadow `LocationManager` and moves the main looper's clock on by 100 ms, so location-driven
 * loading and card animations go on while the test waits. Cards are read from the stack's views
 * (`names`, `lines`) and also from the fragment's own list (`cards`), so tests can check that the
 * two agree.
 */
package com.synelia.bangbang

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.RatingBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.pixplicity.easyprefs.library.Prefs
import com.synelia.bangbang.billing.BillingActivity
import com.synelia.bangbang.common.ui.dialog.AppReviewPopupFragment
import com.synelia.bangbang.common.ui.dialog.CustomPopupFragment
import com.synelia.bangbang.common.ui.dialog.MatchPopupFragment
import com.synelia.bangbang.common.ui.dialog.item.SwipePopupFragment
import com.synelia.bangbang.ui.ViewMatchingUserCard
import com.synelia.bangbang.ui.bottomsheet.ideal.IdealFilterBottomSheet
import com.synelia.bangbang.util.LAT
import com.synelia.bangbang.util.LNG
import com.synelia.bangbang.view.chat.ChatListActivity
import com.synelia.bangbang.view.login.LoginActivitySecond
import com.synelia.bangbang.view.main.MainActivity
import com.synelia.bangbang.view.main.alarm.NoticeAlarmFragment
import com.synelia.bangbang.view.main.home.HomeFragment
import com.synelia.bangbang.view.member.MemberProfileDetailActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import okhttp3.FormBody
import java.time.Duration

/** The empty body of a PUT. */
private val none = FormBody.Builder().build()

class HomeTest : AppTest() {

    private val app get() = RuntimeEnvironment.getApplication()
    // The place set by the last `openHome`; `await` reports it on every poll, and while it is null
    // no place is reported.
    private var here: Location? = null
    // The current main screen; `openHome` and the rotation test use it.
    private var main: ActivityController<MainActivity>? = null

    /** Signs [member] in and opens the main screen where the device is at lat/lng (location allowed unless not [allowed]). */
    private fun openHome(member: Member, lat: Double, lng: Double, status: String = "STA001", allowed: Boolean = true): HomeFragment {
        // A second `openHome` in one test first destroys the screen of the member signed in
        // before.
        main?.pause()?.stop()?.destroy()
        signIn(member)
        Prefs.putString("UserStatus", status)
        Prefs.putString(LAT, "$lat")
        Prefs.putString(LNG, "$lng")
        // With `allowed = false` the permission stays denied, so the home screen has to ask for
        // it.
        if (allowed) shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        here = Location(LocationManager.GPS_PROVIDER).apply { latitude = lat; longitude = lng; time = System.currentTimeMillis() }
        main = Robolectric.buildActivity(MainActivity::class.java).setup()
        var home: HomeFragment? = null
        // The fragment is found by its tag and is ready once its view exists.
        await { home = main!!.get().supportFragmentManager.findFragmentByTag("HomeFragment") as HomeFragment?; home?.view != null }
        return home!!
    }

    /** Waits as the device keeps reporting its place and the clock runs (card animations). */
    private fun await(done: () -> Boolean) = waitUntil(20000) {
        // Reporting the place on every poll keeps a fix available whenever the app starts
        // listening.
        val lm = app.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        here?.let { shadowOf(lm).simulateLocation(it) }
        // The clock moves on by 100 ms of looper time per poll, so 20 polls are at least 2 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        done()
    }

    // The container that holds the card views.
    private fun HomeFragment.stack() = requireView().findViewById<ViewGroup>(R.id.swipeView)

    /** The names on the shown cards, the front card first. */
    private fun names(home: HomeFragment) = home.stack().let { s ->
        (s.childCount - 1 downTo 0).map { s.getChildAt(it).findViewById<TextView>(R.id.tv_profile_user_name).text.split(",")[0] }
    }

    /** The height, job and distance lines on the shown cards, the front card first. */
    private fun lines(home: HomeFragment) = home.stack().let { s ->
        (s.childCount - 1 downTo 0).map { s.getChildAt(it).findViewById<TextView>(R.id.tv_profile_user_desc).text.toString() }
    }

    /** The members of the cards the home screen keeps track of, the front card first. */
    private fun cards(home: HomeFragment) = home.cardListener.map { (it as ViewMatchingUserCard).userInfo.nickname }

    /** Opens the filter sheet and waits for its saved filter. */
    private fun filter(home: HomeFragment): IdealFilterBottomSheet {
        // The filter button is the second child of the button row.
        home.requireView().findViewById<ViewGroup>(R.id.ll_btn_container).getChildAt(1).performClick()
        var sheet: IdealFilterBottomSheet? = null
        // The sheet is ready once its loading frame is gone.
        await { sheet = dialog(home, IdealFilterBottomSheet::class.java) as IdealFilterBottomSheet?; sheet?.view?.findViewById<View>(R.id.frame_loading)?.visibility == View.GONE }
        return sheet!!
    }

    private fun shown(home: HomeFragment, id: Int) = home.requireView().findViewById<View>(id).visibility == View.VISIBLE

    // The first fragment of [type] attached to the activity, or null.
    private fun dialog(home: HomeFragment, type: Class<*>) = home.requireActivity().supportFragmentManager.fragments.firstOrNull { type.isInstance(it) }

    // Nicknames the server still offers [member]; an empty list means no one is left.
    private fun swipes(member: Member) = rest("GET", "match/members", member.token)["results"].asJsonObject["members"].asJsonArray.map { it.asJsonObject["nickname"].asString }

    /** Drags the front card sideways by [dx] pixels and lets go. */
    private fun drag(stack: View, dx: Float) {
        // The touch starts at the middle of the stack, a third of the way down.
        val x = stack.width / 2f
        val y = stack.height / 3f
        val down = SystemClock.uptimeMillis()
        // Every event shares the same down time, so they make up a single gesture.
        fun touch(action: Int, at: Float) = stack.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, at, y, 0))
        touch(MotionEvent.ACTION_DOWN, x)
        // Ten moves of dx/10 each: with a 1000 px stack and dx = 600, x goes 560, 620 … 1100
        // before the release at 1100.
        for (i in 1..10) touch(MotionEvent.ACTION_MOVE, x + dx * i / 10)
        touch(MotionEvent.ACTION_UP, x + dx)
    }

    @Test
    fun likeByButtonThenLikeBackByDragMakesAMatch() {
        val ann = newMember("Ann", lat = 35.0, lng = 129.0)
        // 0.01° of latitude is about 1.1 km, which the card shows as "1km".
        val cid = newMember("Cid", lat = 34.99, lng = 129.0)   // 1 km south of Ann
        // 0.027° of latitude is about 3.0 km.
        val ben = newMember("Ben", lat = 35.027, lng = 129.0)   // 3 km north
        rest("PUT", "profile", cid.token, body = none, headers = mapOf("job" to "chef"))
        rest("PUT", "profile", ben.token, body = none, headers = mapOf("height" to "170", "job" to "designer"))
        var home = openHome(ann, 35.0, 129.0)
        await { names(home) == listOf("Cid", "Ben") }
        // Cid's profile sets no height, so his line has only job and distance.
        assertEquals(listOf("chef, 1km", "170cm, designer, 3km"), lines(home))   // no height: left out
        // Ann passes Cid: Ben's card comes up; tapping it opens his profile
        home.requireView().findViewById<View>(R.id.btn_no).performClick()
        // The fragment's first user must be Ben too, not only the views.
        await { names(home) == listOf("Ben") && home.getFirstUserInfo?.nickname == "Ben" }   // the app has taken Cid off
        home.stack().getChildAt(0).findViewById<View>(R.id.iv_user_more_info).performClick()
        val profile = shadowOf(home.requireActivity()).nextStartedActivity
        assertEquals(MemberProfileDetailActivity::class.java.name, profile.component!!.className)
        // The profile is opened for Ben's member id.
        assertEquals(ben.id, profile.getIntExtra("memberId", 0))
        // Ann likes Ben by button: no one is left, the timer screen shows
        home.requireView().findViewById<View>(R.id.btn_like).performClick()
        await { names(home).isEmpty() && shown(home, R.id.no_more_list_layout) }
        // Ann has now acted on both cards, so the server has no one left to offer her.
        assertEquals(emptyList<String>(), swipes(ann))

        // Ben drags Ann's card to the right: they match
        home = openHome(ben, 35.02, 129.0)
        await { names(home) == listOf("Ann", "Cid") }
        // A drag of 0.6 of the stack's width to the right.
        drag(home.stack(), home.stack().width * 0.6f)
        var match: MatchPopupFragment? = null
        await { match = dialog(home, MatchPopupFragment::class.java) as MatchPopupFragment?; match?.view != null }
        assertTrue(match!!.requireView().findViewById<TextView>(R.id.tv_label_matching_name).text.contains("Ann"))
        // The matched card leaves the stack, leaving Cid.
        assertEquals(listOf("Cid"), names(home))
        // The match made a chat on Ann's side with Ben.
        assertEquals(listOf(ben.id), rest("GET", "chatting", ann.token)["results"].asJsonArray.map { it.asJsonObject["memberId"].asInt })
        // going on to the chat asks for a review the first time; once it is answered, the chat list opens
        match!!.requireView().findViewById<View>(R.id.btn_goto_chat).performClick()
        var review: AppReviewPopupFragment? = null
        await { review = dialog(home, AppReviewPopupFragment::class.java) as AppReviewPopupFragment?; review?.view != null }
        // Setting a rating answers the review popup; the chat list should start after that.
        review!!.requireView().findViewById<RatingBar>(R.id.rating_app_review).rating = 2f
        nextOf(home.requireActivity(), ChatListActivity::class.java)
    }

    @Test
    fun locationAskedThenFilterNarrowsTheList() {
        val ann = newMember("Ann", lat = 36.0, lng = 128.0)
        newMember("Near", lat = 36.01, lng = 128.0)
        // 0.27° of latitude is about 30 km.
        newMember("Far", lat = 36.27, lng = 128.0)   // 30 km
        val home = openHome(ann, 36.0, 128.0, allowed = false)
        // the app explains why it needs the location, then asks for it; Ann allows it
        await { dialog(home, CustomPopupFragment::class.java)?.view != null }
        // OK on the explaining popup is what sends the permission request.
        dialog(home, CustomPopupFragment::class.java)!!.requireView().findViewById<View>(R.id.ok_button).performClick()
        val asked = shadowOf(home.requireActivity()).lastRequestedPermission
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, asked.requestedPermissions.single())
        // Robolectric does not answer the request by itself: the grant makes later permission
        // checks pass, and the callback is delivered by hand.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        home.requireActivity().onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        await { names(home) == listOf("Near", "Far") }
        (home.requireView().findViewById<ViewGroup>(R.id.ll_btn_container)).getChildAt(1).performClick()
        var sheet: IdealFilterBottomSheet? = null
        await { sheet = dialog(home, IdealFilterBottomSheet::class.java) as IdealFilterBottomSheet?; sheet?.view?.findViewById<View>(R.id.frame_loading)?.visibility == View.GONE }
        // the distance bar runs 0..100 km: the thumb goes to 10 km
        val bar = sheet!!.requireView().findViewById<View>(R.id.range_distance)
        // The track runs between two edges of 15 dp each; with width 1080 and density 2, edge = 30
        // and x = 30 + 1020 × 0.1 = 132, a tenth of the track.
        val edge = 15 * bar.resources.displayMetrics.density
        val x = edge + (bar.width - 2 * edge) * 0.1f
        val t = SystemClock.uptimeMillis()
        // A down and up at the same point: a tap that moves the thumb there.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 5f, 0))
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, 5f, 0))
        sheet!!.requireView().findViewById<View>(R.id.btn_apply).performClick()
        await { names(home) == listOf("Near") }
        // The fragment's own list also holds only Near, so Far was dropped and not just hidden.
        assertEquals(listOf("Near"), cards(home))
        // The new radius is saved on the server.
        assertEquals(10, rest("GET", "match/filter", ann.token)["results"].asJsonObject["radius"].asInt)
    }

    @Test
    fun outOfSwipesShowsTheWaitPopup() {
        val ann = newMember("Ann", lat = 33.5, lng = 126.5)
        val ben = newMember("Ben", lat = 33.5, lng = 126.5)
        val others = (1..20).map { newMember("Other$it", lat = 33.55, lng = 126.5) }
        // 19 sends leave Ann exactly one swipe, as the wait below shows with one card.
        others.take(19).forEach { rest("PUT", "fire/send", ann.token, body = none, headers = mapOf("sendCode" to "SEND002", "receiveMemberId" to "${it.id}")) }
        val home = openHome(ann, 33.5, 126.5)
        await { names(home) == listOf("Ben") }   // one swipe left: one card
        // The last swipe is used up on the server behind the screen, so the next like gets
        // refused.
        rest("PUT", "fire/send", ann.token, body = none, headers = mapOf("sendCode" to "SEND002", "receiveMemberId" to "${others.last().id}"))
        home.requireView().findViewById<View>(R.id.btn_like).performClick()
        var popup: SwipePopupFragment? = null
        await { popup = dialog(home, SwipePopupFragment::class.java) as SwipePopupFragment?; popup?.view != null }
        // The refused like was not recorded: Ben can still be swiped.
        assertEquals("SWIPEABLE", rest("GET", "profile/${ben.id}/info", ann.token)["results"].asJsonObject["swipeStatus"].asString)
        // a drag is refused the same way: the card comes back, the one card the screen keeps track of
        val front = home.stack().getChildAt(0)
        drag(home.stack(), home.stack().width * 0.6f)
        // A different view object at index 0 means Ben's card was put back as a new view rather
        // than left in place.
        await { names(home) == listOf("Ben") && home.stack().getChildAt(0) !== front }
        assertEquals(listOf("Ben"), cards(home))
        // Instant swipe leads to the billing screen.
        popup!!.requireView().findViewById<View>(R.id.btn_instant_swipe).performClick()
        assertEquals(BillingActivity::class.java.name, shadowOf(home.requireActivity()).nextStartedActivity.component!!.className)
        // the Super Pass has no limit
        rest("POST", "subscription", ann.token, body = FormBody.Builder().add("token", "t").add("subscriptionKey", "bill_subscribe_1_month").build())
        // After the subscription, a send that the limit would have refused goes through.
        val like = rest("PUT", "fire/send", ann.token, body = none, headers = mapOf("sendCode" to "SEND001", "receiveMemberId" to "${ben.id}"))
        assertEquals("SEND", like["results"].asJsonObject["status"].asString)
    }

    @Test
    fun pausedMemberKeepsGoing() {
        val ann = newMember("Ann", lat = 34.0, lng = 127.0)
        newMember("Ben", lat = 34.01, lng = 127.0)
        // Ann's account is put on hold on the server; "STA004" is the status stored on the device
        // to match.
        rest("PUT", "member/hold", ann.token, body = none)
        val home = openHome(ann, 34.0, 127.0, status = "STA004")
        await { shown(home, R.id.user_card_hidden) }
        // While paused, the hidden view shows instead of the stack.
        assertTrue(!shown(home, R.id.swipeView))
        home.requireView().findViewById<View>(R.id.btn_keep_going_meet).performClick()
        await { names(home) == listOf("Ben") }
        assertTrue(!shown(home, R.id.user_card_hidden))
        // A new member at the same place now gets Ann offered, so keep going lifted the hold on
        // the server.
        val ben = rest("GET", "match/members", newMember("Dan", lat = 34.0, lng = 127.0).token)
        assertTrue(ben["results"].asJsonObject["members"].asJsonArray.any { it.asJsonObject["nickname"].asString == "Ann" })
    }

    @Test
    fun staleTokenGoesToLogin() {
        val home = openHome(Member(0, "stale", "", ""), 32.0, 125.0)
        var next: String? = null
        // The stale member's calls make the app start the login screen.
        await { next = shadowOf(home.requireActivity()).nextStartedActivity?.component?.className; next != null }
        assertEquals(LoginActivitySecond::class.java.name, next)
    }

    @Test
    fun aPrefetchThatFindsNoOneNewKeepsTheLastCard() {
        val ann = newMember("Ann", lat = 30.0, lng = 127.0)
        newMember("Cid", lat = 30.01, lng = 127.0)
        val ben = newMember("Ben", lat = 30.02, lng = 127.0)
        val home = openHome(ann, 30.0, 127.0)
        await { names(home) == listOf("Cid", "Ben") }
        // With Ben on hold, the prefetch after Cid is passed brings no one new.
        rest("PUT", "member/hold", ben.token, body = none)   // Ben takes a break: the server has no one more to offer
        home.requireView().findViewById<View>(R.id.btn_no).performClick()
        await { names(home) == listOf("Ben") && home.getFirstUserInfo?.nickname == "Ben" }
        var rounds = 0
        // 20 polls, at least 2 s of looper time.
        await { ++rounds == 20 }   // the prefetch has come back empty by now
        // An empty prefetch must not replace Ben's card with the no-more view.
        assertTrue(!shown(home, R.id.no_more_list_layout))
        assertEquals(listOf("Ben"), names(home))
    }

    @Test
    fun aMatchMadeFromTheAlarmsLeavesTheStack() {
        val ann = newMember("Ann", "F", lat = 31.0, lng = 127.5)
        newMember("Cid", lat = 31.01, lng = 127.5)
        val ben = newMember("Ben", lat = 31.02, lng = 127.5)
        // Ben acts on Ann before she opens the home screen, so it is waiting in her alarms.
        rest("PUT", "fire/send", ben.token, body = none, headers = mapOf("sendCode" to "SEND001", "receiveMemberId" to "${ann.id}"))
        val home = openHome(ann, 31.0, 127.5)
        await { names(home) == listOf("Cid", "Ben") }
        // Ann opens Ben's like from her alarms, pays to see his profile and likes him back there
        val main = home.requireActivity() as MainActivity
        main.findViewById<View>(R.id.navigation_notifications).performClick()
        var row: View? = null
        // The first alarm row exists only after the alarms fragment is attached and its list is
        // laid out.
        await {
            val list = main.supportFragmentManager.fragments.filterIsInstance<NoticeAlarmFragment>().firstOrNull()?.view?.findViewById<RecyclerView>(R.id.recyclerView)
            row = list?.findViewHolderForAdapterPosition(0)?.itemView
            row != null
        }
        row!!.performClick()
        var popup: CustomPopupFragment? = null
        // Only the popup titled with the profile_show string is taken.
        await {
            popup = main.supportFragmentManager.fragments.filterIsInstance<CustomPopupFragment>()
                .firstOrNull { it.view?.findViewById<TextView>(R.id.title)?.text == main.getString(R.string.profile_show) }
            popup != null
        }
        popup!!.requireView().findViewById<View>(R.id.ok_button).performClick()
        // The intent is kept, because the result is returned against it below.
        val asked = nextOf(main, MemberProfileDetailActivity::class.java)
        val profile = Robolectric.buildActivity(MemberProfileDetailActivity::class.java, asked).setup().get()
        await { profile.findViewById<TextView>(R.id.tv_member_name).text.isNotEmpty() }
        profile.findViewById<View>(R.id.btn_like).performClick()
        await { profile.isFinishing }
        // The profile's result is delivered to the main screen by hand, matched by the intent it
        // was started with.
        shadowOf(main).receiveResult(asked, shadowOf(profile).resultCode, shadowOf(profile).resultIntent)
        // back on the home tab, Ben's card has gone
        main.findViewById<View>(R.id.navigation_home).performClick()
        // The like made from the profile removed Ben from the stack.
        await { names(home) == listOf("Cid") }
        assertEquals(listOf("Cid"), cards(home))
    }

    @Test
    fun theFilterSheetOutlivesARotation() {
        val ann = newMember("Ann", lat = 29.0, lng = 126.0)
        newMember("Near", lat = 29.01, lng = 126.0)
        val home = openHome(ann, 29.0, 126.0)
        await { names(home) == listOf("Near") }
        filter(home)
        // Recreating the activity restores its fragments, including the sheet.
        main!!.recreate()
        // Taken after the recreate, so this is the new activity's fragment manager.
        val screens = main!!.get().supportFragmentManager
        // The restored sheet loads its saved filter again.
        await { screens.fragments.filterIsInstance<IdealFilterBottomSheet>().any { it.view?.findViewById<View>(R.id.frame_loading)?.visibility == View.GONE } }
        var rounds = 0
        await { ++rounds == 20 }   // the main screen has set itself up again by now
        // The restored home screen is not added a second time when the main screen sets up again.
        assertEquals(1, screens.fragments.count { it is HomeFragment })
    }

    @Test
    fun theFilterSheetOfAnEndedSessionStaysUpOnApply() {
        val ann = newMember("Ann", lat = 28.0, lng = 125.5)
        newMember("Near", lat = 28.01, lng = 125.5)
        val home = openHome(ann, 28.0, 125.5)
        await { names(home) == listOf("Near") }
        // Ann signs in on another phone: the session of this one is over, so the sheet gets no saved filter
        rest("GET", "member/login", headers = mapOf("phoneNumber" to ann.phone, "pinNumber" to ann.pin, "uuid" to "other"))
        val sheet = filter(home)
        sheet.requireView().findViewById<View>(R.id.btn_apply).performClick()
        // Apply without a saved filter leaves the sheet attached.
        assertTrue(sheet.isAdded)
    }
}
