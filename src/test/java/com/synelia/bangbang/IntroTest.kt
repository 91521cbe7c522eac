/*
 * Tests of the intro screen's routing: with no token, with a stored token, and when the server's
 * release requires an update. `startIntro` builds and sets up `IntroActivity`, and `nextScreen`
 * polls until it starts another activity, then returns that activity's class name. The update test
 * changes the server's release and always restores it in its `finally` block, so later tests start
 * from the usual release.
 */
package com.synelia.bangbang

import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import com.synelia.bangbang.app.BangBangApp
import com.synelia.bangbang.common.ui.dialog.AlertDialogFragment
import com.synelia.bangbang.view.login.IntroActivity
import com.synelia.bangbang.view.login.LoginActivitySecond
import com.synelia.bangbang.view.main.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class IntroTest : AppTest() {

    private fun startIntro() = Robolectric.buildActivity(IntroActivity::class.java).setup().get()

    private fun nextScreen(intro: IntroActivity): String {
        var name: String? = null
        // The start comes after asynchronous loading, so it is polled; the lambda keeps the first
        // class name found.
        waitUntil { name = shadowOf(intro).nextStartedActivity?.component?.className; name != null }
        return name!!
    }

    @Test
    fun newInstallLoadsCodesAndGoesToLogin() {
        val intro = startIntro()
        assertEquals(LoginActivitySecond::class.java.name, nextScreen(intro))
        // The code list has been loaded by the time routing has started.
        assertTrue(BangBangApp.codes.isNotEmpty())
        // the reward list is stored just after the codes hand on to routing
        waitUntil { BangBangApp.rewardInfo.any { it.code == "JOIN" } }
        // The intro closes itself once it has routed.
        assertTrue(intro.isFinishing)
    }

    @Test
    fun storedTokenGoesToMain() {
        signIn(newMember("Intro"))
        assertEquals(MainActivity::class.java.name, nextScreen(startIntro()))
    }

    @Test
    fun belowMinimumVersionAsksForTheUpdate() {
        // Both release versions are raised for this test only.
        server.release("0.4.0", "0.4.0")
        try {
            val intro = startIntro()
            var dialog: AlertDialogFragment? = null
            waitUntil { dialog = intro.supportFragmentManager.fragments.filterIsInstance<AlertDialogFragment>().firstOrNull(); dialog != null }
            // The fragment's dialog is an AppCompat AlertDialog, so its message and buttons can be
            // read.
            val alert = dialog!!.dialog as AlertDialog
            assertEquals(intro.getString(R.string.need_to_update), alert.findViewById<android.widget.TextView>(android.R.id.message)!!.text.toString())
            // declining a required update closes the app without going on
            alert.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
            waitUntil { intro.isFinishing }
            assertNull(shadowOf(intro).nextStartedActivity)
        } finally {
            // Restores the release in every case, including a failed assertion.
            server.release("0.3.3", "0.3.0")
        }
    }
}
