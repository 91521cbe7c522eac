/*
 * Drives the alarm tab of the main screen under Robolectric against the local server. Each test
 * first creates members and their likes, visits and profile openings through REST calls. It then
 * signs one member in and opens the tab with alarmTab, which also sets main; nextScreen and
 * okPopup read main, so they only work after it. Helpers poll with drawUntil, which advances the
 * clock until rows, popups and started screens appear.
 */
package com.synelia.bangbang

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.synelia.bangbang.adapter.item.NoticeAlarmItem
import com.synelia.bangbang.common.ui.dialog.CustomPopupFragment
import com.synelia.bangbang.common.ui.dialog.FireNotEnoughPopup
import com.synelia.bangbang.view.chat.ChatListActivity
import com.synelia.bangbang.view.main.MainActivity
import com.synelia.bangbang.view.main.alarm.NoticeAlarmFragment
import com.synelia.bangbang.view.member.MemberProfileDetailActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class AlarmTest : AppTest() {

    private lateinit var main: MainActivity

    /** Signs [me] in, opens the main screen and taps the alarm tab; waits for the first page. */
    private fun alarmTab(me: Member): NoticeAlarmFragment {
        // The prefs are written before MainActivity is built, so they are in place from its first
        // lifecycle call.
        signIn(me)
        main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<View>(R.id.navigation_notifications).performClick()
        var tab: NoticeAlarmFragment? = null
        drawUntil {
            // The fragment may not be attached yet right after the click, so it is looked up again
            // each round.
            tab = main.supportFragmentManager.fragments.filterIsInstance<NoticeAlarmFragment>().firstOrNull()
            rows(tab).isNotEmpty() || tab?.view?.findViewById<View>(R.id.empty_case)?.visibility == View.VISIBLE
        }
        // Both exit conditions need a non-null tab, so this assertion holds once the wait returns.
        return tab!!
    }

    /** The next screen the main screen starts (the home tab may have asked for the location permission first). */
    private fun nextScreen(): android.content.Intent {
        var next: android.content.Intent? = null
        // Each nextStartedActivity call removes one intent from the queue, so intents with no
        // component are consumed and passed over.
        drawUntil { next = shadowOf(main).nextStartedActivity; next?.component != null }
        return next!!
    }

    /** Waits as [waitUntil] does, letting the clock run so that layout frames are drawn. */
    private fun drawUntil(done: () -> Boolean) = waitUntil(30000, 20, done)

    private fun rows(tab: NoticeAlarmFragment?): List<NoticeAlarmItem> {
        val adapter = tab?.view?.findViewById<RecyclerView>(R.id.recyclerView)?.adapter ?: return emptyList()
        // Items are read by position from the view model's alarmListAdapter, and only
        // NoticeAlarmItem entries are kept.
        return (0 until adapter.itemCount).map { tab.viewModel.alarmListAdapter.getItem(it) }.filterIsInstance<NoticeAlarmItem>()
    }

    /** Taps the row of [sender]'s notice, scrolling to it first. */
    private fun tap(tab: NoticeAlarmFragment, sender: Member) {
        val list = tab.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        val at = rows(tab).indexOfFirst { it.getUserNotification().senderId == sender.id }
        list.scrollToPosition(at)
        // A view holder exists only after its row has been laid out, so the click waits for it.
        drawUntil { list.findViewHolderForAdapterPosition(at) != null }
        list.findViewHolderForAdapterPosition(at)!!.itemView.performClick()
    }

    /** Confirms the popup that offers to open a profile for fire (the home tab's location popup may be up too). */
    private fun okPopup() {
        var popup: CustomPopupFragment? = null
        drawUntil {
            // Only a popup titled with profile_show matches; any other CustomPopupFragment is
            // ignored.
            popup = main.supportFragmentManager.fragments.filterIsInstance<CustomPopupFragment>().firstOrNull {
                it.view?.findViewById<TextView>(R.id.title)?.text == main.getString(R.string.profile_show)
            }
            popup != null
        }
        popup!!.requireView().findViewById<View>(R.id.ok_button).performClick()
    }

    /**
     * OkHttp rejects a PUT with no body, so an empty one is sent.
     */
    private fun put(path: String, token: String, headers: Map<String, String> = emptyMap()) =
        rest("PUT", path, token, headers, okhttp3.RequestBody.create(null, ByteArray(0)))

    private fun like(from: Member, to: Member) = put("fire/send", from.token, mapOf("sendCode" to "SEND001", "receiveMemberId" to "${to.id}"))

    private fun cash(member: Member) = rest("GET", "cash", member.token)["results"].asJsonObject["cash"].asInt

    @Test
    fun aLikeAndAVisitShowAndTheLikerOpensForFire() {
        val me = newMember("Alarmed", "F")
        val liker = newMember("Liker")
        val visitor = newMember("Visitor", lat = 37.5933)   // 3 km north
        like(liker, me)
        // This profile view by visitor is what the tab is expected to list as the visit.
        rest("GET", "profile/${me.id}/info", visitor.token)

        val tab = alarmTab(me)
        // newest first: the visit, then the like
        assertEquals(listOf("NTF003" to visitor.id, "NTF001" to liker.id),
            rows(tab).map { it.getUserNotification().notificationCode to it.getUserNotification().senderId })
        val list = tab.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        drawUntil { list.childCount > 0 }
        val row = list.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("Visitor", row.findViewById<TextView>(R.id.tv_user_name).text.toString())
        val ageAndDistance = row.findViewById<TextView>(R.id.tv_user_age_with_loc).text.toString()
        // Age depends on the current date, so only digits are matched. The distance comes from
        // 37.5933 minus the default 37.5663, about 0.027 degrees or 3 km.
        assertTrue(ageAndDistance, ageAndDistance.matches(Regex("\\d+ yrs · 3km")))

        // the liker's profile is closed: the popup asks for fire, OK pays it and opens the profile
        tap(tab, liker)
        okPopup()
        val next = nextScreen()
        assertEquals(MemberProfileDetailActivity::class.java.name, next.component!!.className)
        assertEquals(liker.id, next.getIntExtra("memberId", 0))
        // Opening the profile took 5 of the 30 the member started with.
        assertEquals(30 - 5, cash(me))
    }

    @Test
    fun moreThanAPageLoadsOnScrollAndAnEmptyBalanceAsksForFire() {
        val me = newMember("Popular", "F")
        // Visitors are made in order, so V21 is the newest visit.
        val visitors = (1..21).map { newMember("V$it").also { v -> rest("GET", "profile/${me.id}/info", v.token) } }
        // six profiles opened spend the 30 fire of the welcome reward
        visitors.take(6).forEach { put("profile/${it.id}/info/open", me.token) }
        // Six openings at 5 each take all 30, leaving 0.
        assertEquals(0, cash(me))

        val tab = alarmTab(me)
        assertEquals(20, rows(tab).size)
        val list = tab.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        list.scrollToPosition(list.adapter!!.itemCount - 1)
        drawUntil { (list.layoutManager as androidx.recyclerview.widget.LinearLayoutManager).findLastVisibleItemPosition() == list.adapter!!.itemCount - 1 }
        // The fling past the last row makes the list fetch the next page, which holds the 21st
        // visit.
        list.fling(0, 5000)
        drawUntil { rows(tab).size == 21 }
        // Newest first: V21 heads the list and V1 comes last.
        assertEquals(visitors.reversed().map { it.id }, rows(tab).map { it.getUserNotification().senderId })

        // V21 was not among the six profiles opened, so its profile is still closed and costs
        // fire.
        tap(tab, visitors.last())
        okPopup()
        var popup: FireNotEnoughPopup? = null
        drawUntil { popup = main.supportFragmentManager.fragments.filterIsInstance<FireNotEnoughPopup>().firstOrNull(); popup?.view != null }
        assertEquals(main.getString(R.string.you_need_some_fire, 5), popup!!.requireView().findViewById<TextView>(R.id.not_enough_fire).text.toString())
        assertEquals(0, cash(me))
    }

    @Test
    fun anEmptyTabShowsAMatchOnItsNextVisitAndItOpensTheChatList() {
        val me = newMember("Newcomer", "F")
        val other = newMember("Match")
        val tab = alarmTab(me)
        assertEquals(View.VISIBLE, tab.requireView().findViewById<View>(R.id.empty_case).visibility)

        like(me, other)
        // Likes in both directions make a match.
        like(other, me)
        main.findViewById<View>(R.id.navigation_home).performClick()
        // Leaving for the home tab and coming back makes the same fragment load its list again.
        main.findViewById<View>(R.id.navigation_notifications).performClick()
        drawUntil { rows(tab).isNotEmpty() }
        // One row, from other, is expected rather than one row per like.
        assertEquals(listOf("NTF002" to other.id), rows(tab).map { it.getUserNotification().notificationCode to it.getUserNotification().senderId })
        tap(tab, other)
        // A match row opens the chat list rather than a profile.
        assertEquals(ChatListActivity::class.java.name, nextScreen().component!!.className)
    }
}
