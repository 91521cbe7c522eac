package com.synelia.bangbang

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.SkuDetails
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks
import com.google.android.material.tabs.TabLayout
import com.pixplicity.easyprefs.library.Prefs
import com.synelia.bangbang.billing.BillingActivity
import com.synelia.bangbang.normal.NormalActivity
import com.synelia.bangbang.view.store.StoreActivity
import com.synelia.bangbang.view.store.StoreHistoryFragment
import com.synelia.bangbang.view.store.invite.StoreInviteFragment
import com.synelia.bangbang.view.store.reward.StoreFireRewardFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class StoreTest : AppTest() {

    @Test
    fun storeShowsBalanceHistoryInviteAndAds() {
        val me = newMember("Store")
        signIn(me)
        val store = Robolectric.buildActivity(StoreActivity::class.java).setup()
        val activity = store.get()
        val balance = activity.findViewById<TextView>(R.id.tv_store_using_fire)
        waitUntil { balance.text == activity.getString(R.string.having_fire, 30) }
        val invite = activity.supportFragmentManager.fragments.filterIsInstance<StoreInviteFragment>().single()
        waitUntil { invite.viewModel.historyFire.itemCount == 1 }

        // inviting shares a link that carries my id, and coming back from the share sheet pays the reward
        invite.view!!.withText(activity.getString(R.string.friend_invite))!!.performClick()
        var share: Intent? = null
        waitUntil { share = shadowOf(activity).nextStartedActivityForResult?.intent; share != null }
        val link = (share!!.getParcelableExtra<Intent>(Intent.EXTRA_INTENT))!!.getStringExtra(Intent.EXTRA_TEXT)
        val deepLink = FirebaseDynamicLinks.getInstance().getDynamicLink(Intent().setData(android.net.Uri.parse(link))).result!!.link
        assertEquals("${me.id}", deepLink!!.getQueryParameter("invitedby"))
        store.pause()
        shadowOf(activity).receiveResult(share, Activity.RESULT_OK, null)
        waitUntil { fireDialog(activity) == activity.getString(R.string.fire_reward_for_invititation, 3) }
        assertEquals(33, rest("GET", "cash", me.token)["results"].asJsonObject["cash"].asInt)
        store.resume()
        waitUntil { balance.text == activity.getString(R.string.having_fire, 33) }

        // the history screen lists what the server holds
        activity.window.decorView.withText(activity.getString(R.string.fire_history))!!.performClick()
        val history = Robolectric.buildActivity(NormalActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
        val rows = history.supportFragmentManager.fragments.filterIsInstance<StoreHistoryFragment>().single().viewModel.cashListAdapter
        waitUntil { rows.itemCount == 2 }

        // the free-fire tab lists the server's ads; a filled rewarded ad, once watched, shows its reward
        activity.findViewById<TabLayout>(R.id.tab_layout).getTabAt(1)!!.select()
        val ads = activity.supportFragmentManager.fragments.filterIsInstance<StoreFireRewardFragment>().single()
        val list = ads.view!!.findViewById<RecyclerView>(R.id.fire_free_add_list)
        waitUntil { list.findViewHolderForAdapterPosition(0) != null }
        assertEquals(rest("GET", "ad", me.token)["results"].asJsonArray.size(), list.adapter!!.itemCount)
        RewardedAd.fillNextLoadForTest("fire", 1)
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        waitUntil { activity.supportFragmentManager.findFragmentByTag("alert_dialog") != null }
        activity.supportFragmentManager.findFragmentByTag("alert_dialog")!!.view!!.findViewById<View>(R.id.ok_button).performClick()
        waitUntil { fireDialog(activity) == activity.getString(R.string.fire_reward_for_reward, 1) }
    }

    @Test
    fun superPassNeedsAPurchase() {
        val me = newMember("Pass")
        signIn(me)
        BillingClient.setSkuDetailsForTest(listOf(12, 6, 1).map {
            SkuDetails("""{"productId":"bill_subscribe_${it}_month","type":"subs","price":"$$it","price_amount_micros":${it * 2000000},"price_currency_code":"USD"}""")
        })
        try {
            val billing = Robolectric.buildActivity(BillingActivity::class.java).setup().get()
            val buy = billing.findViewById<View>(R.id.subscribe_continue)
            waitUntil { billing.mSkuDetails.size == 3 }
            // the unpaid stand-in cancels the flow: nothing reaches the server
            buy.performClick()
            shadowOf(android.os.Looper.getMainLooper()).idle()
            assertFalse(Prefs.getBoolean("SUPER_PASS", false))
            assertEquals(0, rest("GET", "subscription", me.token)["results"].asJsonArray.size())
            // a purchase the test approves goes to the server, which turns the pass on
            BillingClient.approveNextPurchaseForTest(true)
            buy.performClick()
            waitUntil { billing.isFinishing }
            assertTrue(Prefs.getBoolean("SUPER_PASS", false))
            val pass = rest("GET", "subscription", me.token)["results"].asJsonArray.single().asJsonObject
            assertTrue(pass["subscribed"].asBoolean)
        } finally {
            BillingClient.setSkuDetailsForTest(emptyList())
        }
    }
}
