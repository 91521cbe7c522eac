/*
 * Drives the store screens under Robolectric with a newly signed-in member and checks what they
 * show against the server through rest calls. One test follows an invite share back to its reward,
 * then checks the history screen and a watched rewarded ad. Another buys a pass through
 * BillingClient, canceled first and then approved. The rest check that the interstitial wait ends
 * without a fill, that a remade invite tab adds no duplicate rows or history opens, that a reused
 * reward row drops its old ad, and that the dialog and pass pages survive recreation.
 */
package com.synelia.bangbang

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.viewpager.widget.ViewPager
import androidx.recyclerview.widget.RecyclerView
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.SkuDetails
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks
import com.google.android.material.tabs.TabLayout
import com.pixplicity.easyprefs.library.Prefs
import com.synelia.bangbang.billing.BillingActivity
import com.synelia.bangbang.billing.DoNotStopMeFragment
import com.synelia.bangbang.billing.ReLikeADFragment
import com.synelia.bangbang.google.Admob
import com.synelia.bangbang.normal.NormalActivity
import com.synelia.bangbang.ui.dialog.ProgressDialog
import com.synelia.bangbang.view.store.StoreActivity
import com.synelia.bangbang.view.dialog.PayTmDialogFragment
import com.synelia.bangbang.view.store.StoreHistoryFragment
import com.synelia.bangbang.view.store.invite.StoreInviteFragment
import com.synelia.bangbang.view.store.reward.FireReward
import com.synelia.bangbang.view.store.reward.StoreFireRewardFragment
import com.synelia.bangbang.view.store.reward.StoreFireRewardItem
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.awt.image.BufferedImage
import java.io.File
import java.time.Duration
import javax.imageio.ImageIO

class StoreTest : AppTest() {

    @Test
    fun storeShowsBalanceHistoryInviteAndAds() {
        val me = newMember("Store")
        signIn(me)
        val store = Robolectric.buildActivity(StoreActivity::class.java).setup()
        val activity = store.get()
        val balance = activity.findViewById<TextView>(R.id.tv_store_using_fire)
        // A new member starts at 30 fire. The invite reward of 3 later brings this to 33, which is
        // checked both on the server and on this label.
        waitUntil { balance.text == activity.getString(R.string.having_fire, 30) }
        val invite = activity.supportFragmentManager.fragments.filterIsInstance<StoreInviteFragment>().single()
        // Before any invite, the invite tab's history has one row.
        waitUntil { invite.viewModel.historyFire.itemCount == 1 }

        // inviting shares a link that carries my id, and coming back from the share sheet pays the reward
        invite.view!!.withText(activity.getString(R.string.friend_invite))!!.performClick()
        var share: Intent? = null
        // The share sheet is started for a result and is a chooser, so the intent it sends sits in
        // EXTRA_INTENT and carries the link as EXTRA_TEXT.
        waitUntil { share = shadowOf(activity).nextStartedActivityForResult?.intent; share != null }
        val link = (share!!.getParcelableExtra<Intent>(Intent.EXTRA_INTENT))!!.getStringExtra(Intent.EXTRA_TEXT)
        // Resolving the shared link back to its deep link shows whose invite it is: the invitedby
        // parameter must equal the member's id.
        val deepLink = FirebaseDynamicLinks.getInstance().getDynamicLink(Intent().setData(android.net.Uri.parse(link))).result!!.link
        assertEquals("${me.id}", deepLink!!.getQueryParameter("invitedby"))
        // Pausing first delivers the result while the screen is in the background, as a real share
        // sheet would; the balance label is checked again only after resume.
        store.pause()
        shadowOf(activity).receiveResult(share, Activity.RESULT_OK, null)
        waitUntil { fireDialog(activity) == activity.getString(R.string.fire_reward_for_invititation, 3) }
        // A reward of 3 on the starting 30 gives 33 on the server.
        assertEquals(33, rest("GET", "cash", me.token)["results"].asJsonObject["cash"].asInt)
        store.resume()
        waitUntil { balance.text == activity.getString(R.string.having_fire, 33) }

        // the history screen lists what the server holds
        activity.window.decorView.withText(activity.getString(R.string.fire_history))!!.performClick()
        // The history tap starts NormalActivity, and building it from that started intent gives
        // the StoreHistoryFragment.
        val history = Robolectric.buildActivity(NormalActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
        val rows = history.supportFragmentManager.fragments.filterIsInstance<StoreHistoryFragment>().single().viewModel.cashListAdapter
        // After the invitation reward, two rows are expected, one more than the invite tab showed
        // at first.
        waitUntil { rows.itemCount == 2 }

        // the free-fire tab lists the server's ads; a filled rewarded ad, once watched, shows its reward
        activity.findViewById<TabLayout>(R.id.tab_layout).getTabAt(1)!!.select()
        val ads = activity.supportFragmentManager.fragments.filterIsInstance<StoreFireRewardFragment>().single()
        val list = ads.view!!.findViewById<RecyclerView>(R.id.fire_free_add_list)
        // Once the first row is bound, the server's ad list has arrived, so the row count can be
        // compared with it.
        waitUntil { list.findViewHolderForAdapterPosition(0) != null }
        assertEquals(rest("GET", "ad", me.token)["results"].asJsonArray.size(), list.adapter!!.itemCount)
        // The next rewarded-ad load is made to fill, so the dialog afterwards expects a reward of
        // 1 fire.
        RewardedAd.fillNextLoadForTest("fire", 1)
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // The click first asks for confirmation in the alert_dialog fragment, and its OK button is
        // pressed to go on.
        waitUntil { activity.supportFragmentManager.findFragmentByTag("alert_dialog") != null }
        activity.supportFragmentManager.findFragmentByTag("alert_dialog")!!.view!!.findViewById<View>(R.id.ok_button).performClick()
        waitUntil { fireDialog(activity) == activity.getString(R.string.fire_reward_for_reward, 1) }
    }

    @Test
    fun superPassNeedsAPurchase() {
        val me = newMember("Pass")
        signIn(me)
        // Three subscription SKUs, for 12, 6 and 1 months, use ids bill_subscribe_N_month and type
        // subs, so querySkuDetailsAsync's filter on SKU and type finds them.
        BillingClient.setSkuDetailsForTest(listOf(12, 6, 1).map {
            SkuDetails("""{"productId":"bill_subscribe_${it}_month","type":"subs","price":"$$it","price_amount_micros":${it * 2000000},"price_currency_code":"USD"}""")
        })
        try {
            val billing = Robolectric.buildActivity(BillingActivity::class.java).setup().get()
            val buy = billing.findViewById<View>(R.id.subscribe_continue)
            waitUntil { billing.mSkuDetails.size == 3 }
            // the unpaid stand-in cancels the flow: nothing reaches the server
            buy.performClick()
            // The USER_CANCELED answer is posted to the main looper, and idling delivers it before
            // the checks.
            shadowOf(android.os.Looper.getMainLooper()).idle()
            assertFalse(Prefs.getBoolean("SUPER_PASS", false))
            assertEquals(0, rest("GET", "subscription", me.token)["results"].asJsonArray.size())
            // a purchase the test approves goes to the server, which turns the pass on
            BillingClient.approveNextPurchaseForTest(true)
            buy.performClick()
            // The flow ends when the activity finishes; only then are the preference and the
            // server checked.
            waitUntil { billing.isFinishing }
            assertTrue(Prefs.getBoolean("SUPER_PASS", false))
            val pass = rest("GET", "subscription", me.token)["results"].asJsonArray.single().asJsonObject
            assertTrue(pass["subscribed"].asBoolean)
        } finally {
            // The catalog is static, so it is emptied for the tests that follow.
            BillingClient.setSkuDetailsForTest(emptyList())
        }
    }

    /**
     * True while any ProgressDialog is on screen, which is the wait shown during an interstitial
     * load.
     */
    private fun waiting() = ShadowDialog.getShownDialogs().any { it is ProgressDialog && it.isShowing }

    @Test
    fun interstitialLoadsThatFailLeaveNoWait() {
        signIn(newMember("Front"))
        val activity = Robolectric.buildActivity(StoreActivity::class.java).setup().get()
        // Creating Admob on the store screen is expected to start an interstitial load with its
        // wait dialog. That wait must end even though no ad fills.
        val admob = Admob(activity)
        assertTrue(waiting())
        waitUntil { !waiting() }
        // a shown interstitial closes: the next one is asked for, and no fill ends that wait too
        admob.onAdClosed()
        assertTrue(waiting())
        waitUntil { !waiting() }
    }

    @Test
    fun inviteTabMadeAgainActsOnceAndListsOnce() {
        val me = newMember("Again")
        signIn(me)
        val activity = Robolectric.buildActivity(StoreActivity::class.java).setup().get()
        val invite = activity.supportFragmentManager.fragments.filterIsInstance<StoreInviteFragment>().single()
        waitUntil { invite.viewModel.historyFire.itemCount == 1 }
        invite.view!!.withText(activity.getString(R.string.fire_history))!!.performClick()
        // nextStartedActivity consumes the intent it returns, so a later null means nothing else
        // was started.
        assertEquals(NormalActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        rest("POST", "reward", me.token, body = okhttp3.FormBody.Builder().build())   // a second row of history
        // the tab's view is made again while the fragment stays, as a pager does with a page out of reach
        activity.supportFragmentManager.beginTransaction().detach(invite).commitNow()
        activity.supportFragmentManager.beginTransaction().attach(invite).commitNow()
        // Waiting for at least two rows and then asserting exactly two catches rows that the
        // remade view adds twice.
        waitUntil { invite.viewModel.historyFire.itemCount >= 2 }
        assertEquals(2, invite.viewModel.historyFire.itemCount)
        assertNull(shadowOf(activity).nextStartedActivity)   // the history is not opened again by itself
        invite.view!!.withText(activity.getString(R.string.fire_history))!!.performClick()
        assertEquals(NormalActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertNull(shadowOf(activity).nextStartedActivity)   // and a tap opens it once
    }

    @Test
    fun reusedRewardRowShowsOnlyItsOwnAd() {
        // The row is inflated with the app theme outside any list, then bound twice, as a recycled
        // view holder would be.
        val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme)
        val row = com.xwray.groupie.ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_store_reward, null))
        val now = System.currentTimeMillis()
        // The first ad's time is 3600000 ms, one hour, after now; the second ad's time is now.
        StoreFireRewardItem(FireReward(1, "later", 1, "In an hour", now + 3600000)).bind(row, 0)
        StoreFireRewardItem(FireReward(2, "now", 2, "Now", now)).bind(row, 0)   // the row is reused for a watchable ad
        // Three seconds of looper time run any timer that either binding left behind. The text
        // must then be the second ad's Watchin, not the first ad's countdown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertEquals("Watchin", row.itemView.findViewById<TextView>(R.id.tv_reward_time).text.toString())
    }

    @Test
    fun inviteEventPagesShowTheirTexts() {
        signIn(newMember("Event"))
        val store = Robolectric.buildActivity(StoreActivity::class.java).setup()
        // An 8 by 8 PNG in a temp file serves as the dialog's key_thumbnail_image.
        val image = File.createTempFile("thumb", ".png").apply { ImageIO.write(BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", this) }
        PayTmDialogFragment().apply { arguments = bundleOf("key_thumbnail_image" to image.path) }.show(store.get().supportFragmentManager, "event")
        // Null until the dialog and its pager exist; otherwise it gives the pager paired with the
        // TextView of the given id inside it.
        fun page(id: Int) = (store.get().supportFragmentManager.findFragmentByTag("event") as PayTmDialogFragment?)
            ?.view?.findViewById<ViewPager>(R.id.dialog_pay_tm_pager)?.let { it to it.findViewById<TextView>(id) }
        // the first page has its text as the dialog opens
        waitUntil(step = 50) { page(R.id.pay_tm_first_title)?.second?.text == "If you invite and joins" }
        // the screen turns: the pages come back from the saved state, and a page selected shows its text
        store.recreate()
        waitUntil(step = 50) { page(R.id.pay_tm_first_title)?.second?.text == "If you invite and joins" }
        page(R.id.pay_tm_first_title)!!.first.currentItem = 2
        waitUntil(step = 50) { page(R.id.pay_tm_third_title)?.second?.text == "Condition 2" }
    }

    @Test
    fun superPassPagesComeBackWhenTheScreenTurns() {
        signIn(newMember("Turn"))
        for (page in listOf(0, 3)) {
            val intent = Intent(RuntimeEnvironment.getApplication(), BillingActivity::class.java)
                .putExtra("position", page).putExtra("remain", 90000L).putExtra("image", "")
            val billing = Robolectric.buildActivity(BillingActivity::class.java, intent).setup()
            billing.recreate()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            val fragments = billing.get().supportFragmentManager.fragments
            // Read as milliseconds, a remain of 90000 is 00:01:30. The regex accepts 00:01:20 to
            // 00:01:39, which leaves room for the second idled after recreate. Page 3 only needs
            // its ReLikeADFragment to have a view again.
            if (page == 0) assertTrue(fragments.filterIsInstance<DoNotStopMeFragment>().single().view!!
                .findViewById<TextView>(R.id.timer).text.matches(Regex("00:01:[23]\\d")))
            else assertTrue(fragments.filterIsInstance<ReLikeADFragment>().single().view != null)
        }
    }
}
