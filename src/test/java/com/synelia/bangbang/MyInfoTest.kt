/*
 * Drives the My info dashboard, profile editing, ideal-type editing and the code popup end to end
 * in Robolectric, and checks each change both on screen and through the test server's REST calls.
 * MyInfoAppTest supplies the moves between screens: openMyInfo starts MainActivity and waits for
 * the fragment, and next takes the intent an activity just started, checks its class and builds
 * that screen from it. Screens built this way never hand results back by themselves, so results
 * are relayed by hand: addPhoto passes the cropper's result to the profile screen, and backTo
 * passes a finished child's result to MainActivity between pause and resume. Photos are solid
 * colours, so the centre pixel, whether on screen or downloaded from the server, tells which photo
 * sits in which slot.
 */
package com.synelia.bangbang

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.NumberPicker
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.view.children
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.synelia.bangbang.common.ui.dialog.ProfilePopupFragment
import com.synelia.bangbang.model.Code
import com.synelia.bangbang.ui.dialog.FireMessageDialog
import com.synelia.bangbang.view.main.MainActivity
import com.synelia.bangbang.view.main.myinfo.MyInfoFragment
import com.synelia.bangbang.view.main.myinfo.ideal.IdealModifyActivity
import com.synelia.bangbang.view.main.myinfo.profile.ProfileModifyActivity
import com.theartofdev.edmodo.cropper.CropImageActivity
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

/** My info's screens as a person reaches them; SettingsTest shares these. */
abstract class MyInfoAppTest : AppTest() {

    /** Screens move on frames (layout, image loads): lets time pass while waiting. */
    fun waitFor(done: () -> Boolean) = waitUntil(step = 50, done = done)

    /** Opens My info through MainActivity as the app does (g=MY_PROFILE). */
    fun openMyInfo(): Pair<ActivityController<MainActivity>, MyInfoFragment> {
        // setup runs create, start and resume, so the fragment transaction that shows My info can
        // take place before the wait below.
        val main = Robolectric.buildActivity(MainActivity::class.java, Intent().putExtra("g", "MY_PROFILE")).setup()
        var fragment: MyInfoFragment? = null
        // The loop ends only once the fragment is found by its tag and also has a view, so the
        // non-null assertion on return cannot fail after the wait.
        waitFor { fragment = main.get().supportFragmentManager.findFragmentByTag("MyInfoFragment") as? MyInfoFragment; fragment?.view != null }
        return main to fragment!!
    }

    /** Starts the screen [from] asked for, as the system would. */
    fun <T : Activity> next(from: Activity, type: Class<T>): Pair<Intent, T> {
        var intent: Intent? = null
        // nextStartedActivity removes the intent from the shadow's queue, so each call to next
        // consumes exactly one started screen; the wait covers screens that are started after a
        // delay.
        waitFor { intent = shadowOf(from).nextStartedActivity; intent != null }
        // Fails the test when the started screen is not the expected one, before anything is built
        // from its intent.
        assertEquals(type.name, intent!!.component!!.className)
        // Building with the very intent that was started carries its extras to the new screen; the
        // intent is returned so that backTo can answer that same request.
        return intent!! to Robolectric.buildActivity(type, intent).setup().get()
    }
}

/**
 * Native graphics mode makes bitmaps hold real pixels, which the colour checks on decoded and
 * shown photos read.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class MyInfoTest : MyInfoAppTest() {

    /**
     * Depth-first search: returns this view when it is of [type], otherwise the first match among
     * the children in their order, or null when nothing matches, as for a leaf view of another
     * type.
     */
    private fun <T : View> View.find(type: Class<T>): T? =
        if (type.isInstance(this)) type.cast(this) else (this as? ViewGroup)?.children?.firstNotNullOfOrNull { it.find(type) }

    /** Picks [name] in the open code popup. */
    private fun pick(activity: FragmentActivity, name: String) {
        var chip: TextView? = null
        waitFor {
            // The popup is looked up afresh by the tag profile_dialog on each try, because the
            // fragment and its list may not exist or be laid out yet.
            val list = activity.supportFragmentManager.findFragmentByTag("profile_dialog")?.view?.findViewById<RecyclerView>(R.id.rv)
            // Only rows the list has bound and attached are children, so a name beyond them is not
            // found and the wait keeps trying.
            chip = list?.children?.map { it.findViewById<TextView>(R.id.tv_name) }?.firstOrNull { it.text == name }
            chip != null
        }
        // Cannot be null here: the wait ends only after a row with the name was found.
        chip!!.performClick()
    }

    /** A person picks a photo of one colour in the cropper, which hands it back to [screen]. */
    private fun addPhoto(screen: Activity, slot: View, color: Int) {
        // Each colour gets its own file name, so photos of different colours never overwrite each
        // other's file.
        val file = File(screen.cacheDir, "photo$color.png")
        // A 60 by 60 bitmap filled with one colour; lossless PNG at quality 100 keeps that colour
        // exact in the file.
        val bitmap = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888).apply { eraseColor(color) }
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        // Tapping add makes the profile screen start the cropper, and the intent it asked with is
        // taken next.
        slot.findViewById<View>(R.id.iv_big_photo_add).performClick()
        val asked = shadowOf(screen).nextStartedActivity
        val cropper = Robolectric.buildActivity(CropImageActivity::class.java, asked).setup().get()
        // The cropper starts a picker of its own; answering that request with the file's Uri is
        // how the person's pick reaches the cropper.
        shadowOf(cropper).receiveResult(shadowOf(cropper).nextStartedActivity, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        // The cropper's own result code and data are relayed as the answer to the profile screen's
        // original request.
        shadowOf(screen).receiveResult(asked, shadowOf(cropper).resultCode, shadowOf(cropper).resultIntent)
    }

    /**
     * Lists the centre colour of each of the member's photos in the server's order, downloading
     * each one by its imageName URL; the entry is null for an image that cannot be decoded.
     */
    private fun serverPhotoColors(member: Member) =
        rest("GET", "profile", member.token)["results"].asJsonObject["profile"].asJsonObject["profileImages"].asJsonArray.map {
            val bytes = OkHttpClient().newCall(Request.Builder().url(it.asJsonObject["imageName"].asString).build()).execute().body()!!.bytes()
            BitmapFactory.decodeByteArray(bytes, 0, bytes.size)?.let { b -> b.getPixel(b.width / 2, b.height / 2) }
        }

    /** Returns [child]'s result to My info and brings the dashboard back to the front. */
    private fun backTo(main: ActivityController<MainActivity>, asked: Intent, child: Activity) {
        // The child must have called finish, which settles its result, before that result is read.
        waitFor { child.isFinishing }
        // Pausing first and resuming afterwards delivers the result while MainActivity is paused,
        // the order the system uses before a waiting screen resumes.
        main.pause()
        shadowOf(main.get()).receiveResult(asked, shadowOf(child).resultCode, shadowOf(child).resultIntent)
        main.resume()
    }

    @Test
    fun editsProfilePhotosAndIdealType() {
        val member = newMember("Mina", "F", "19960505")
        signIn(member)
        val (main, myInfo) = openMyInfo()
        val dashboard = myInfo.requireView()
        // tv_profile_per reads 0 for this new member before any edit, and 50 once the profile is
        // saved below.
        waitFor { dashboard.findViewById<TextView>(R.id.tv_profile_per).text == "0" }
        assertTrue(dashboard.findViewById<TextView>(R.id.tv_name_age).text.startsWith("Mina, "))

        // edit profile: height, job and drinking
        dashboard.findViewById<View>(R.id.iv_profile_change).performClick()
        val (profileIntent, profile) = next(main.get(), ProfileModifyActivity::class.java)
        profile.findViewById<View>(R.id.btn_sel_height).performClick()
        val heightDialog = ShadowDialog.getLatestDialog() as AlertDialog
        // The first NumberPicker in the dialog's view tree takes the height; 172 must come back on
        // the screen as 172cm.
        heightDialog.window!!.decorView.find(NumberPicker::class.java)!!.value = 172
        heightDialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitFor { profile.findViewById<TextView>(R.id.tv_user_code_height).text.toString() == "172cm" }
        profile.findViewById<EditText>(R.id.et_user_job).setText("Designer")
        profile.findViewById<View>(R.id.btn_sel_drinking).performClick()
        pick(profile, "Sometimes")
        // The popup's choice shows on the screen at once, before anything is saved.
        assertEquals("Sometimes", profile.findViewById<TextView>(R.id.tv_user_code_drinking).text.toString())

        // photos: add two through the cropper, delete the signed-up one, drag the second onto the first
        val photos = profile.findViewById<RecyclerView>(R.id.rv_profile_photo)
        // A layout position has a holder only while it is bound, so this throws for a slot that is
        // not laid out.
        val slot = { n: Int -> photos.findViewHolderForLayoutPosition(n)!!.itemView }
        // Waits until three slots are bound: the one holding the signed-up photo and two more that
        // receive the added photos.
        waitFor { photos.findViewHolderForLayoutPosition(2) != null }
        redAndBlueInPlaceOfTheFirst(profile, member, slot)
        val shown = { n: Int -> shownColor(slot(n)) }
        // After the deletion, the red and blue photos move up to positions 0 and 1 on screen,
        // matching the server.
        waitFor { shown(0) == Color.RED && shown(1) == Color.BLUE }
        dragUp(photos, slot(1), slot(0))   // the finger carries the second photo up over the first
        // The server order becomes blue then red, so the drag is saved without pressing back.
        waitFor { serverPhotoColors(member) == listOf(Color.BLUE, Color.RED) }

        // back saves the profile; the dashboard and the server show it
        profile.findViewById<View>(R.id.btn_toolbar_back).performClick()
        backTo(main, profileIntent, profile)
        // Saving height, job and drinking raises the figure from 0 to 50.
        waitFor { dashboard.findViewById<TextView>(R.id.tv_profile_per).text == "50" }
        val saved = rest("GET", "profile", member.token)["results"].asJsonObject["profile"].asJsonObject
        // The server stores the height as text, the typed job unchanged, and the drinking choice
        // as its code.
        assertEquals(listOf("172", "Designer", "DRI002"), listOf("height", "job", "drinkingCode").map { saved[it].asString })

        // ideal type: height range by touch, then religion, drinking and smoking; all four set earn the reward
        dashboard.findViewById<View>(R.id.btn_go_ideal).performClick()
        val (idealIntent, ideal) = next(main.get(), IdealModifyActivity::class.java)
        // On a fresh member's ideal-type screen both ends of the range start at 140.
        waitFor { ideal.findViewById<TextView>(R.id.tv_height_info).text == "140 - 140 cm" }
        val bar = ideal.findViewById<View>(R.id.range_height)
        val now = SystemClock.uptimeMillis()
        listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP).forEach {
            // A down and an up at the same instant, at the bar's last pixel on the right and at
            // its vertical middle, act as one tap at the far end.
            bar.dispatchTouchEvent(MotionEvent.obtain(now, now, it, bar.width - 1f, bar.height / 2f, 0))
        }
        // Only the upper end moves: 140 - 140 becomes 140 - 200.
        assertEquals("140 - 200 cm", ideal.findViewById<TextView>(R.id.tv_height_info).text.toString())
        // mapOf keeps insertion order, so the three popups open one after another, and pick
        // answers each before the next button is tapped.
        mapOf(R.id.btn_sel_religion to "Buddhist", R.id.btn_sel_drinking to "Sometimes", R.id.btn_sel_smoking to "Non-smoker")
            .forEach { (button, name) -> ideal.findViewById<View>(button).performClick(); pick(ideal, name) }
        ideal.findViewById<View>(R.id.btn_toolbar_back).performClick()
        backTo(main, idealIntent, ideal)
        // the reward toast is up as the dashboard comes back (it leaves by itself after 2.4 s)
        val toast = main.get().supportFragmentManager.fragments.filterIsInstance<FireMessageDialog>().single()
        assertEquals(main.get().getString(R.string.fire_reward_for_ideal, 10), toast.requireArguments().getString("message"))
        val idealType = rest("GET", "profile/idealType", member.token)["results"].asJsonObject
        // The three picks are stored as codes, beside the height range set by touch.
        assertEquals(listOf("DRI002", "SMO001", "REL004", "140", "200"),
            listOf("drinkingCode", "smokingCode", "religionCode", "minHeight", "maxHeight").map { idealType[it].asString })
    }

    /** Adds a red and a blue photo after the signed-up one, then deletes the signed-up one. */
    private fun redAndBlueInPlaceOfTheFirst(profile: Activity, member: Member, slot: (Int) -> View) {
        // Each upload goes through the next empty slot, and the wait on the server's photo count
        // keeps the second from starting before the first is stored.
        addPhoto(profile, slot(1), Color.RED)
        waitFor { serverPhotoColors(member).size == 2 }
        addPhoto(profile, slot(2), Color.BLUE)
        waitFor { serverPhotoColors(member).size == 3 }
        // Deleting slot 0 removes the signed-up photo, leaving red then blue on the server.
        slot(0).findViewById<View>(R.id.iv_big_photo_del).performClick()
        waitFor { serverPhotoColors(member) == listOf(Color.RED, Color.BLUE) }
    }

    /** The colour at the middle of the photo that [slot] shows, if it shows one. */
    private fun shownColor(slot: View) =
        (slot.findViewById<ImageView>(R.id.iv_big_photo).drawable as? BitmapDrawable)?.bitmap?.let { it.getPixel(it.width / 2, it.height / 2) }

    /** Drags the photo of slot [from] up onto slot [to], as a finger would. */
    private fun dragUp(photos: RecyclerView, from: View, to: View) {
        // x stays at the middle of the dragged slot the whole time, so the finger moves straight
        // up.
        val x = from.left + from.width / 2f
        val y0 = from.top + from.height / 2f
        val start = SystemClock.uptimeMillis()
        photos.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, x, y0, 0))
        // Ten moves, 16 ms apart, each covering a tenth of the distance: with y0 = 300 and to.top
        // = 0 the finger passes 270, 240 and so on down to 0.
        for (step in 1..10) photos.dispatchTouchEvent(MotionEvent.obtain(start, start + step * 16, MotionEvent.ACTION_MOVE, x, y0 - step * (y0 - to.top) / 10, 0))
        // The finger lifts at the target slot's top edge, 200 ms after it went down.
        photos.dispatchTouchEvent(MotionEvent.obtain(start, start + 200, MotionEvent.ACTION_UP, x, to.top.toFloat(), 0))
    }

    @Test
    fun aPhotoMovedOverASlotShowsInPlaceAndDeletesItself() {
        val member = newMember("Nora", "F", "19940404")
        signIn(member)
        val (main, myInfo) = openMyInfo()
        waitFor { myInfo.requireView().findViewById<TextView>(R.id.tv_profile_per).text == "0" }
        myInfo.requireView().findViewById<View>(R.id.iv_profile_change).performClick()
        val profile = next(main.get(), ProfileModifyActivity::class.java).second
        val photos = profile.findViewById<RecyclerView>(R.id.rv_profile_photo)
        val slot = { n: Int -> photos.findViewHolderForLayoutPosition(n)!!.itemView }
        val shown = { n: Int -> shownColor(slot(n)) }
        waitFor { photos.findViewHolderForLayoutPosition(2) != null }
        // red, blue and green in place of the signed-up photo
        redAndBlueInPlaceOfTheFirst(profile, member, slot)
        // Green goes in through slot 2, since the deletion left red and blue in slots 0 and 1.
        addPhoto(profile, slot(2), Color.GREEN)
        waitFor { serverPhotoColors(member) == listOf(Color.RED, Color.BLUE, Color.GREEN) }
        waitFor { shown(0) == Color.RED && shown(1) == Color.BLUE && shown(2) == Color.GREEN }

        // green goes over red, past blue: the two swap places and blue stays where it was
        dragUp(photos, slot(2), slot(0))
        // Green and red trade places while blue keeps position 1; the server order is checked
        // first.
        waitFor { serverPhotoColors(member) == listOf(Color.GREEN, Color.BLUE, Color.RED) }
        // The screen can lag behind the server, so the first slot is waited for before all three
        // are compared.
        waitFor { shown(0) == Color.GREEN }
        assertEquals(listOf(Color.GREEN, Color.BLUE, Color.RED), (0..2).map(shown))

        // deleting the moved photo deletes that one
        slot(0).findViewById<View>(R.id.iv_big_photo_del).performClick()
        // Position 0 now holds green, so the delete must remove green and not red, which held that
        // position before the drag; blue and red remain in that order.
        waitFor { serverPhotoColors(member).size == 2 }
        assertEquals(listOf(Color.BLUE, Color.RED), serverPhotoColors(member))
    }

    @Test
    fun anIdealTypeTheServerRefusesEarnsNothing() {
        val member = newMember("Iris", "F", "19930303")
        signIn(member)
        val (main, myInfo) = openMyInfo()
        myInfo.requireView().findViewById<View>(R.id.btn_go_ideal).performClick()
        val (idealIntent, ideal) = next(main.get(), IdealModifyActivity::class.java)
        waitFor { ideal.findViewById<TextView>(R.id.tv_height_info).text == "140 - 140 cm" }
        // Iris signs in on another phone, which ends this session: back cannot save the ideal type
        rest("GET", "member/login", headers = mapOf("phoneNumber" to member.phone, "pinNumber" to member.pin, "uuid" to "other"))
        // Back still closes the screen when the server refuses the save.
        ideal.findViewById<View>(R.id.btn_toolbar_back).performClick()
        waitFor { ideal.isFinishing }
        assertEquals("Your session has expired. Please log in again.", ShadowToast.getTextOfLatestToast())
        backTo(main, idealIntent, ideal)
        // A refused save shows no reward popup on the dashboard.
        assertEquals(emptyList<FireMessageDialog>(), main.get().supportFragmentManager.fragments.filterIsInstance<FireMessageDialog>())
    }

    @Test
    fun codePopupAnswersOnceAndClosesOnATurnedScreen() {
        signIn(newMember("Rin", "F", "19980808"))
        val screen = Robolectric.buildActivity(IdealModifyActivity::class.java).setup()
        val answers = mutableListOf<String>()
        // Every open shows the same two codes; the picked code's name or the word cancel is
        // appended to answers, so the list shows how often each callback fired.
        fun open() = ProfilePopupFragment.dialogShow(screen.get(), "Drinking", arrayListOf(Code("DRI001", "Never"), Code("DRI003", "Often")),
            { answers += it.codeName }, { answers += "cancel" })
        fun closed() = screen.get().supportFragmentManager.findFragmentByTag(ProfilePopupFragment.TAG) == null
        // performClick returns true only when the button has a click listener, so the wait lasts
        // until the popup's view exists with its button wired.
        fun cancel() = waitFor { screen.get().supportFragmentManager.findFragmentByTag(ProfilePopupFragment.TAG)?.view
            ?.findViewById<View>(R.id.btn_cancel)?.performClick() == true }
        open()
        pick(screen.get(), "Often")
        // Picking closes the popup by itself.
        waitFor { closed() }
        open()
        cancel()
        waitFor { closed() }
        // Each popup answers exactly once, with the pick and then the cancel; closing adds no
        // further call.
        assertEquals(listOf("Often", "cancel"), answers)
        // the popup made again with the screen has no one to answer, and still closes
        open()
        waitFor { !closed() }
        // The fragment manager brings the popup back with the new activity, and cancel must still
        // close it.
        screen.recreate()
        cancel()
        waitFor { closed() }
    }
}
