/*
 * Robolectric tests that drive the chat list and the chat room against a running server. Members
 * are created, matched and unlocked through `rest`, and `say` posts messages through the chat
 * service's `api`; the screens are then built as real activities and polled until they show the
 * expected state. Every controller built here is recorded in `open`, so `closeAll` can tear them
 * down before another member signs in and again after each test. `messages` reads the room's
 * adapter newest first, which is why the expected lists put the latest message at the front.
 */
package com.synelia.bangbang

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import com.synelia.bangbang.adapter.item.ChatMessageListItem
import com.synelia.bangbang.adapter.item.ChatMessageListItem2
import com.synelia.bangbang.common.ui.dialog.CustomPopupFragment
import com.synelia.bangbang.common.ui.dialog.FireNotEnoughPopup
import com.synelia.bangbang.view.chat.ChatActivity
import com.synelia.bangbang.view.chat.ChatListActivity
import com.sendbird.android.UserMessage
import okhttp3.MediaType
import okhttp3.RequestBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

class ChatTest : AppTest() {

    /**
     * Controllers built by `chatList` and `openRoom`, in the order they were opened; `closeAll`
     * empties it.
     */
    private val open = mutableListOf<ActivityController<*>>()

    /**
     * Every wait in these tests goes through here, so all of them pass the same fixed limits to
     * `waitUntil`.
     */
    private fun drawUntil(done: () -> Boolean) = waitUntil(30000, 20, done)

    /**
     * A PUT for [member] that names [other] by id and sends an empty body; on "chatting" it
     * unlocks the chat with [other] on [member]'s side.
     */
    private fun put(path: String, member: Member, other: Member) =
        rest("PUT", path, member.token, mapOf("memberId" to "${other.id}"), RequestBody.create(null, ByteArray(0)))

    /** [member] writes in channel [url] through the chat service's API, as a second device would. */
    private fun say(member: Member, url: String, text: String) {
        // The message is tied to its sender only by the "userId" field, so no member token is sent
        // with it.
        val body = JsonObject().apply { addProperty("userId", "${member.id}"); addProperty("message", text) }
        api("POST", "/chat/channels/$url/messages", body = RequestBody.create(MediaType.parse("application/json"), body.toString()))
    }

    private fun match(a: Member, b: Member) {
        // Each member sends to the other with the same send code; a one-way send would not make
        // the pair.
        for ((x, y) in listOf(a to b, b to a))
            rest("PUT", "fire/send", x.token, mapOf("sendCode" to "SEND001", "receiveMemberId" to "${y.id}"), RequestBody.create(null, ByteArray(0)))
    }

    /** A new woman [she] and a new man [he] who have liked each other. */
    private fun matched(she: String, he: String): Pair<Member, Member> {
        val a = newMember(she, "F")
        val b = newMember(he)
        match(a, b)
        return a to b
    }

    /**
     * Each entry is one chat of [member]; tests read "channelUrl", "status" and "memberId" from
     * it, and after a cancel the list is empty.
     */
    private fun rows(member: Member) = rest("GET", "chatting", member.token)["results"].asJsonArray.map { it.asJsonObject }

    /**
     * Reads results.cash of [member]; `twoMatchedMembersChat` expects 0 once the 30-fire unlock is
     * paid.
     */
    private fun cash(member: Member) = rest("GET", "cash", member.token)["results"].asJsonObject["cash"].asInt

    /** [member]'s chat list, as the toolbar opens it, once its rows are shown. */
    private fun chatList(member: Member): ChatListActivity {
        signIn(member)
        val list = Robolectric.buildActivity(ChatListActivity::class.java).also { open += it }.setup().get()
        // Either a row or the empty view ends the wait, so an empty list returns too; the cancel
        // test needs that.
        drawUntil { rowViews(list).isNotEmpty() || list.findViewById<View>(R.id.empty_case).visibility == View.VISIBLE }
        return list
    }

    private fun rowViews(list: ChatListActivity): List<View> {
        // The RecyclerView is found by type among the direct children of the swipe-refresh layout.
        val recycler = (list.findViewById<ViewGroup>(R.id.swipeRefresh)).let { s -> (0 until s.childCount).map { s.getChildAt(it) } }
            .filterIsInstance<RecyclerView>().first()
        // Only attached child views are returned, so this counts the rows laid out on screen, not
        // the adapter's items.
        return (0 until recycler.childCount).map { recycler.getChildAt(it) }
    }

    private fun okPopup(activity: FragmentActivity) {
        var popup: CustomPopupFragment? = null
        // The popup is added some time after the click, so the fragment manager is polled; the
        // lambda keeps the popup it finds.
        drawUntil { popup = activity.supportFragmentManager.fragments.filterIsInstance<CustomPopupFragment>().firstOrNull(); popup != null }
        popup!!.requireView().findViewById<View>(R.id.ok_button).performClick()
    }

    /** Taps the only row of [list] and opens the chat room it starts. */
    private fun openRoom(list: ChatListActivity, pay: Boolean = false): ChatActivity {
        // `single()` throws unless exactly one row is laid out.
        rowViews(list).single().performClick()
        // A locked row first asks to confirm the payment; without the OK the room never starts.
        if (pay) okPopup(list)
        var next: Intent? = null
        // `nextStartedActivity` removes the intent it returns, so the loop keeps the first
        // non-null one.
        drawUntil { next = shadowOf(list).nextStartedActivity; next != null }
        assertEquals(ChatActivity::class.java.name, next!!.component!!.className)
        // The room is built from the exact intent the list started, so its extras reach
        // `ChatActivity`.
        val room = Robolectric.buildActivity(ChatActivity::class.java, next).also { open += it }.setup().get()
        drawUntil { connected(room) }
        return room
    }

    /**
     * Reading the channel before it is assigned throws `UninitializedPropertyAccessException`,
     * which counts as not yet connected; the room is connected once the channel has a non-empty
     * URL.
     */
    private fun connected(room: ChatActivity) = try { room.viewModel.channel.url.isNotEmpty() } catch (e: UninitializedPropertyAccessException) { false }

    /**
     * Each adapter item becomes "them: " for `ChatMessageListItem`, "me: " for
     * `ChatMessageListItem2`, or "?" for any other kind, in adapter order: after "Hello" then "Are
     * you there?", the list is ["me: Are you there?", "me: Hello"].
     */
    private fun messages(room: ChatActivity) = (0 until room.viewModel.chatMessageAdapter.itemCount).map {
        when (val item = room.viewModel.chatMessageAdapter.getItem(it)) {
            is ChatMessageListItem -> "them: " + (item.data as UserMessage).message
            is ChatMessageListItem2 -> "me: " + (item.data as UserMessage).message
            else -> "?"
        }
    }

    private fun send(room: ChatActivity, text: String) {
        // If the send fails, the text stays in this field;
        // `aMessageThatCannotBeSentStaysInTheField` checks this.
        room.findViewById<EditText>(R.id.edittext_chat_message).setText(text)
        room.findViewById<View>(R.id.button_open_channel_chat_send).performClick()
    }

    /** Closes the screens opened so far (the chat list's pause disconnects SendBird). */
    @After
    fun closeAll() {
        // The newest screen is closed first, so a room goes before the list that started it.
        open.reversed().forEach { it.pause().stop().destroy() }
        open.clear()
        // Runs the work that the teardown posted, before the next member signs in.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun twoMatchedMembersChat() {
        val (a, b) = matched("Ann", "Ben")
        // Only Ben's side is unlocked, so Ann's row is still locked and needs `pay = true`.
        put("chatting", b, a)   // Ben has unlocked the chat already

        // Ann's row is locked: she pays her 30 fire to open it, then sends two messages
        val annRoom = openRoom(chatList(a), pay = true)
        assertEquals(0, cash(a))
        send(annRoom, "Hello")
        drawUntil { messages(annRoom) == listOf("me: Hello") }
        send(annRoom, "Are you there?")
        drawUntil { messages(annRoom) == listOf("me: Are you there?", "me: Hello") }
        // `chatList` signs Ben in next, so Ann's screens must be gone first.
        closeAll()

        // Ben's list shows the chat unread with its last message; his room shows both
        val benList = chatList(b)
        // The row view is kept and polled, because its last-message text may arrive after the row
        // is laid out.
        val row = rowViews(benList).single()
        drawUntil { row.findViewById<TextView>(R.id.tv_chat_desc).text.toString() == "Are you there?" }
        assertEquals(View.VISIBLE, row.findViewById<View>(R.id.iv_chat_is_new).visibility)
        val benRoom = openRoom(benList)
        drawUntil { messages(benRoom) == listOf("them: Are you there?", "them: Hello") }

        // Ann writes from elsewhere (the chat service's API): the message arrives live in Ben's room
        val url = rows(a).single()["channelUrl"].asString
        say(a, url, "Yes!")
        // `first()` is the newest message, because the list runs newest first.
        drawUntil { messages(benRoom).first() == "them: Yes!" }
        // the open room has marked everything read
        drawUntil { api("GET", "/chat/channels/$url?userId=${b.id}")["unreadMessageCount"].asInt == 0 }
    }

    @Test
    fun cancellingTheMatchRemovesTheChatFromBothLists() {
        val (a, b) = matched("Cat", "Dan")
        put("chatting", a, b)
        val room = openRoom(chatList(a))
        // The more button opens a PopupWindow, not a fragment, so it is reached through the
        // application's shadow.
        room.findViewById<View>(R.id.btn_toolbar_more).performClick()
        val popup = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).latestPopupWindow
        popup.contentView.findViewById<View>(R.id.chat_menu_cancel_match).performClick()
        okPopup(room)
        drawUntil { room.isFinishing }
        // The cancel is checked on the server for both sides before Dan's list is opened.
        assertEquals(0, rows(a).size)
        assertEquals(0, rows(b).size)
        closeAll()
        val list = chatList(b)
        assertEquals(View.VISIBLE, list.findViewById<View>(R.id.empty_case).visibility)
    }

    @Test
    fun olderMessagesLoadOnScroll() {
        val (a, b) = matched("Eve", "Finn")
        put("chatting", a, b)
        val url = rows(a).single()["channelUrl"].asString
        // The messages are posted oldest first, m0 to m34, so m34 is the newest.
        repeat(35) { say(b, url, "m$it") }
        val room = openRoom(chatList(a))
        // The room's first load shows 30 of the 35 messages.
        drawUntil { messages(room).size == 30 }
        val list = room.findViewById<RecyclerView>(R.id.recycler_open_channel_chat)
        // Position 29 is the oldest message loaded; scrolling there puts the list at its older
        // end.
        list.scrollToPosition(29)
        drawUntil { (list.layoutManager as LinearLayoutManager).findLastVisibleItemPosition() == 29 }
        // A negative y velocity flings toward older messages and so asks for the next page.
        list.fling(0, -5000)
        list.stopScroll()   // the fling ends before the older page arrives: two state changes
        drawUntil { messages(room).size >= 35 }
        Thread.sleep(500)   // a second request for the same page would have been answered by now
        shadowOf(Looper.getMainLooper()).idle()
        // Exactly 35 items, m34 down to m0, means the older five came once and were not added
        // twice.
        assertEquals((34 downTo 0).map { "them: m$it" }, messages(room))
    }

    @Test
    fun aMessageThatCannotBeSentStaysInTheField() {
        val (a, b) = matched("Jo", "Kai")
        put("chatting", a, b)
        val room = openRoom(chatList(a))
        // Kai cancels the match meanwhile: the chat service has no such channel any more
        rest("DELETE", "chatting", b.token, mapOf("memberId" to "${a.id}"))
        send(room, "Still there?")
        // The text is still in the field once the failed send has returned.
        drawUntil { room.findViewById<EditText>(R.id.edittext_chat_message).text.toString() == "Still there?" }
        // No message was added to the list for the failed send.
        assertEquals(emptyList<String>(), messages(room))
    }

    @Test
    fun aLockedChatWithoutEnoughFireShowsTheNotEnoughFirePopup() {
        val (a, b) = matched("Gia", "Hal")
        // a profile opened leaves 25 of the 30 welcome fire; a chat costs 30
        rest("PUT", "profile/${newMember("Ivy").id}/info/open", a.token, body = RequestBody.create(null, ByteArray(0)))
        assertEquals(25, cash(a))
        val list = chatList(a)
        rowViews(list).single().performClick()
        // Confirms the unlock; the shortfall popup shows only after this OK.
        okPopup(list)
        var popup: FireNotEnoughPopup? = null
        drawUntil { popup = list.supportFragmentManager.fragments.filterIsInstance<FireNotEnoughPopup>().firstOrNull(); popup?.view != null }
        // The shortfall is 30 − 25 = 5, which the string resource formats into its message.
        assertEquals(list.getString(R.string.you_need_some_fire, 5), popup!!.requireView().findViewById<TextView>(R.id.not_enough_fire).text.toString())
        // The refused unlock leaves the chat locked on the server.
        assertEquals("LOCK", rows(a).single()["status"].asString)
    }
}
