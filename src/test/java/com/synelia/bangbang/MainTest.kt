/*
 * Tests the main screen after sign-in: push-token registration, bottom-tab switching, badges
 * driven by local broadcasts, routing of new intents by their extras, back presses and the
 * location flow. Each test keeps the ActivityController so it can feed the running screen later
 * intents with newIntent. Server-side effects are checked through rest and the server's recorded
 * push tokens.
 */
package com.synelia.bangbang

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.location.LocationManager
import android.view.View
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.google.android.material.bottomnavigation.BottomNavigationMenuView
import com.google.firebase.iid.FirebaseInstanceId
import com.pixplicity.easyprefs.library.Prefs
import com.synelia.bangbang.preference.Pref
import com.synelia.bangbang.ui.LocationRequestFragment
import com.synelia.bangbang.util.IS_REGISTERED_TOKEN
import com.synelia.bangbang.view.main.MainActivity
import com.synelia.bangbang.view.main.alarm.NoticeAlarmFragment
import com.synelia.bangbang.view.main.home.HomeFragment
import com.synelia.bangbang.view.main.myinfo.MyInfoFragment
import com.synelia.bangbang.view.member.MemberProfileDetailActivity
import kotlinx.android.synthetic.main.activity_main.*
import okhttp3.FormBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

class MainTest : AppTest() {

    @Test
    fun mainSetsUpSwitchesTabsShowsBadgesAndRoutes() {
        val member = newMember("Main")
        // The subscription is posted before sign-in so that the SUPER_PASS flag waited for below
        // can come on.
        rest("POST", "subscription", member.token, body = FormBody.Builder().add("token", "t").add("subscriptionKey", "bill_subscribe_1_month").build())
        signIn(member)
        Prefs.putBoolean("PASSED_INTRO", true)  // as the intro leaves it
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val main = controller.get()
        val token = FirebaseInstanceId.getInstance().token
        // The test expects the same token to be registered twice for the member.
        waitUntil { server.pushTokens(member.id) == listOf(token, token) }
        waitUntil { Prefs.getBoolean(IS_REGISTERED_TOKEN, false) && Pref.isRegisteredSendBirdToken && Prefs.getBoolean("SUPER_PASS", false) }

        // Tabs are the fragments in content_frame, and shown() lists those that are not hidden, so
        // exactly one class means one visible tab.
        fun tabs() = main.supportFragmentManager.fragments.filter { it.id == R.id.content_frame }
        fun shown() = tabs().filter { !it.isHidden }.map { it.javaClass }
        waitUntil { shown() == listOf(HomeFragment::class.java) }
        main.findViewById<View>(R.id.navigation_notifications)!!.performClick()
        waitUntil { shown() == listOf(NoticeAlarmFragment::class.java) }
        main.findViewById<View>(R.id.navigation_mypage)!!.performClick()
        waitUntil { shown() == listOf(MyInfoFragment::class.java) }
        main.findViewById<View>(R.id.navigation_home)!!.performClick()
        waitUntil { shown() == listOf(HomeFragment::class.java) }
        assertEquals(3, tabs().size)  // hidden, not replaced

        // the app brought up again with no push code adds no second home page over the tab shown
        main.findViewById<View>(R.id.navigation_mypage)!!.performClick()
        waitUntil { shown() == listOf(MyInfoFragment::class.java) }
        // An intent with no extras. Idling the looper runs any work it posts, and neither the
        // shown tab nor the tab count may change.
        controller.newIntent(Intent(main, MainActivity::class.java))
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertEquals(listOf(MyInfoFragment::class.java), shown())
        assertEquals(3, tabs().size)

        // a "Main" broadcast puts the badge on the first tab
        val tab0 = (main.bottom_navigation_view.getChildAt(0) as BottomNavigationMenuView).getChildAt(0) as android.view.ViewGroup
        val children = tab0.childCount
        LocalBroadcastManager.getInstance(main).sendBroadcast(Intent("Main").putExtra("type", "Notification"))
        waitUntil { tab0.childCount == children + 1 }
        LocalBroadcastManager.getInstance(main).sendBroadcast(Intent("Main").putExtra("type", "Chat"))
        waitUntil { main.toolbar_chat_new.visibility == View.VISIBLE }

        // a push's "g" opens the member it names
        controller.newIntent(Intent(main, MainActivity::class.java).putExtra("g", "VISITOR").putExtra("memberId", "7"))
        val next = shadowOf(main).nextStartedActivity
        assertEquals(MemberProfileDetailActivity::class.java.name, next.component!!.className)
        assertEquals(7, next.getIntExtra("memberId", 0))

        // The first back press does not close the screen. Only the second one finishes it.
        main.onBackPressed()
        assertFalse(main.isFinishing)
        main.onBackPressed()
        assertTrue(main.isFinishing)
    }

    @Test
    fun locationFirstFindsThePlaceAndHomeSendsIt() {
        // The member is placed far from the viewer, so a distance of 0 later can only come from
        // the location this test sends.
        val member = newMember("Far", lat = 35.1796, lng = 129.0756)
        val viewer = newMember("Viewer")
        signIn(member)
        val app = RuntimeEnvironment.getApplication()
        val controller = Robolectric.buildActivity(MainActivity::class.java,
            Intent(app, MainActivity::class.java).putExtra("g", "LOCATION")).setup()
        val main = controller.get()
        var screen: LocationRequestFragment? = null
        // The check waits for the fragment's view, not just the fragment, because the button is
        // looked up in that view.
        waitUntil { screen = main.supportFragmentManager.fragments.filterIsInstance<LocationRequestFragment>().firstOrNull(); screen?.view != null }

        val gps = shadowOf(app.getSystemService(LocationManager::class.java) as LocationManager)
        gps.setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        screen!!.requireView().findViewById<View>(R.id.btn_location_request)!!.performClick()
        // Robolectric records the permission request instead of showing a prompt. The grant is
        // then made and delivered to the screen by hand.
        val ask = shadowOf(main).lastRequestedPermission
        shadowOf(main).nextStartedActivity  // the system's permission screen
        assertEquals(listOf(Manifest.permission.ACCESS_FINE_LOCATION), ask.requestedPermissions.toList())
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        main.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))

        // at the viewer's place: once home sends it, the server puts them 0 km apart
        val here = android.location.Location(LocationManager.GPS_PROVIDER).apply {
            // A fresh, accurate fix with the time set to now.
            latitude = 37.5663; longitude = 126.9779; accuracy = 5f; time = System.currentTimeMillis()
        }
        var home: Intent? = null
        // The location is simulated again on every poll until the screen starts the HOME intent,
        // since a single update may come before the app listens.
        waitUntil { gps.simulateLocation(here); home = shadowOf(main).nextStartedActivity; home != null }
        assertEquals("HOME", home!!.getStringExtra("g"))
        controller.newIntent(home)
        // Home is fed the same fix until the server's distance from the viewer reaches 0.
        waitUntil(20000) {
            gps.simulateLocation(here)
            rest("GET", "profile/${member.id}/info", viewer.token)["results"].asJsonObject["distance"].asInt == 0
        }
    }
}
