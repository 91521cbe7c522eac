/*
 * Starts the app as the launcher would, keeps following whichever activity each screen starts for
 * fifteen seconds, then draws the last screen to a PNG.
 */
package com.synelia.bangbang

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import com.synelia.bangbang.view.login.IntroActivity
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File

/** The README's start: the launcher activity under Robolectric against the local server, following the screens it opens. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp : AppTest() {

    @Test
    fun start() {
        val launch = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        var screen: Activity = Robolectric.buildActivity(IntroActivity::class.java, launch).setup().get()
        // A fixed 15000 ms window rather than a wait for some screen: the loop ends only at the
        // deadline.
        val end = System.currentTimeMillis() + 15000
        while (System.currentTimeMillis() < end) {
            // Running the main-thread work queued so far lets the current screen act on replies
            // and start its next activity.
            shadowOf(android.os.Looper.getMainLooper()).idle()
            val next = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
            // Each started intent is read only once. With none, the loop sleeps 50 ms; otherwise
            // it builds the started activity and makes it the current screen.
            if (next == null) Thread.sleep(50)
            else screen = Robolectric.buildActivity(Class.forName(next.component!!.className).asSubclass(Activity::class.java), next).setup().get()
        }
        val root = screen.window.decorView
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        // The screenshotDir system property picks the folder, target/screenshots by default, which
        // is created first because it may not exist.
        val file = File(System.getProperty("screenshotDir", "target/screenshots"), "start.png")
        file.parentFile!!.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screen shown: ${screen.javaClass.name} (server ${server.url()}, screenshot $file)")
    }
}
