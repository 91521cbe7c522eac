/*
 * Drives phone sign-in and registration end to end under Robolectric. Each screen is built from
 * the intent the previous one started, and each result is handed back by hand with receiveResult.
 * enterPhone and enterCode fill the phone page and the SMS page. signInByPhone chains them, takes
 * the code from the server's outbox and returns the intent the login screen then starts.
 * registerScreen and addPhoto carry on into registration. The login and account fields are set by
 * these helpers and read by the steps after them, so enterPhone must run before enterCode or
 * signInByPhone's later steps.
 */
package com.synelia.bangbang

import android.app.Activity
import android.app.DatePickerDialog
import android.content.Intent
import android.graphics.Rect
import android.net.Uri
import android.os.Looper
import android.view.KeyEvent
import android.os.SystemClock
import android.view.MotionEvent
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.Status
import com.pixplicity.easyprefs.library.Prefs
import com.synelia.bangbang.common.ui.dialog.CustomPopupFragment
import com.synelia.bangbang.model.Register
import com.synelia.bangbang.social.facebook.model.FacebookModel
import com.synelia.bangbang.social.facebook.model.FacebookPicture
import com.synelia.bangbang.social.facebook.model.FacebookPictureData
import com.synelia.bangbang.ui.dialog.PhoneCountryDialog
import com.synelia.bangbang.ui.dialog.ProgressDialog
import com.synelia.bangbang.util.ACCESS_TOKEN
import com.synelia.bangbang.util.MEMBER_ID
import com.synelia.bangbang.util.REQ_CODE_LOCATION_CHECK_PERMISSION
import com.synelia.bangbang.util.REQ_CODE_LOCATION_CHECK_PHONE_PERMISSION
import com.synelia.bangbang.view.login.LoginActivitySecond
import com.synelia.bangbang.view.login.RegisterActivity
import com.synelia.bangbang.view.login.account.AccountActivity
import com.synelia.bangbang.view.login.account.AccountNotGetCodeActivity
import com.synelia.bangbang.view.login.account.AccountViewModel
import com.synelia.bangbang.view.login.account.fragment.AccountInputPhoneFragment
import com.synelia.bangbang.view.login.account.fragment.AccountSmsFragment
import com.synelia.bangbang.view.login.account.fragment.CustomKeyListener
import com.synelia.bangbang.view.main.MainActivity
import com.synelia.bangbang.view.store.StoreActivity
import com.theartofdev.edmodo.cropper.CropImageActivity
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.ObjectOutputStream
import java.time.Duration
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** J2 (sign in by phone) and J3 (registration), through the login, SMS and registration screens. */
class LoginTest : AppTest() {

    /**
     * Set by enterPhone and by the tests that build the login screen themselves. Reading it before
     * then throws UninitializedPropertyAccessException.
     */
    private lateinit var login: LoginActivitySecond
    /**
     * The phone and SMS screen that enterCode, the timer test and the wrong-code test read after
     * enterPhone has built it.
     */
    private lateinit var account: AccountActivity

    /**
     * Fails the test, rather than skipping the tap, when the button is disabled. The && stops
     * before performClick, so a disabled button is never clicked. performClick must also report
     * that a listener took the click.
     */
    private fun click(a: Activity, id: Int) = assertTrue(a.findViewById<Button>(id).run { isEnabled && performClick() })

    /**
     * The login screen's phone button (the phone screen [recreate]d as on a rotation, if asked), then Korea in the
     * country list and the number typed in: next is pressed.
     */
    private fun enterPhone(phone: String, recreate: Boolean = false) {
        // setup() takes the activity through create, start and resume, so its views and listeners
        // are ready before the button is clicked.
        login = Robolectric.buildActivity(LoginActivitySecond::class.java).setup().get()
        login.findViewById<TextView>(R.id.account_test).performClick()
        // Built from the intent the login screen started, so the account screen gets that intent's
        // extras. When recreate is set, the activity is torn down and rebuilt before get(), so
        // every later step runs against the restored instance.
        account = Robolectric.buildActivity(AccountActivity::class.java, shadowOf(login).nextStartedActivity).setup()
            .apply { if (recreate) recreate() }.get()
        account.findViewById<TextView>(R.id.country_header).performClick()
        // The country list is a dialog fragment added by a transaction, so it may not be in the
        // fragment manager at once.
        waitUntil { account.supportFragmentManager.fragments.any { it is PhoneCountryDialog } }
        val list = account.supportFragmentManager.fragments.filterIsInstance<PhoneCountryDialog>()[0]
            .requireView().findViewById<RecyclerView>(R.id.count_list_view)
        // Robolectric lays nothing out on its own, and without a measure and layout no view
        // holders exist, so findViewHolderForAdapterPosition would return null. Position 1 is
        // taken to be Korea, which the +82 check below confirms.
        list.measure(0, 0); list.layout(0, 0, 1000, 2000)
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        assertEquals("+82", account.findViewById<TextView>(R.id.country_header).text.toString())
        assertFalse(account.findViewById<Button>(R.id.btn_next).isEnabled)   // an empty number can't be sent
        // Only the part after the first dash is typed. For example "82-1012345678" becomes
        // "1012345678". A phone with no dash is typed whole, since substringAfter returns the
        // whole string when the delimiter is missing.
        account.findViewById<EditText>(R.id.input_phone).setText(phone.substringAfter('-'))
        click(account, R.id.btn_next)
        // The pager's page 1 is the SMS page. It turns only after the number is accepted and a
        // code is sent, so this wait also proves that the send worked.
        waitUntil { account.findViewById<androidx.viewpager.widget.ViewPager>(R.id.account_pager).currentItem == 1 }
    }

    /** Types [code] into the six fields and continues. */
    private fun enterCode(code: String) {
        // Field i gets character i of the code, so a code shorter than six characters makes
        // substring throw.
        listOf(R.id.input_number_1, R.id.input_number_2, R.id.input_number_3, R.id.input_number_4, R.id.input_number_5,
            R.id.input_number_6).forEachIndexed { i, id -> account.findViewById<EditText>(id).setText(code.substring(i, i + 1)) }
        click(account, R.id.btn_continue)
    }

    /**
     * Signs in by phone, the code typed or read from the SMS by SmsReceiver: after the verified page the login screen
     * gets the result and logs in; the screen it opens.
     */
    private fun signInByPhone(phone: String, bySms: Boolean = false): Intent {
        enterPhone(phone)
        // The server's outbox holds the SMS sent to this phone. pinNumber is the bare code and
        // text is the whole message.
        val sms = api("GET", "/outbox?phoneNumber=$phone")
        if (!bySms) enterCode(sms["pinNumber"].asString)
        else RuntimeEnvironment.getApplication().sendBroadcast(Intent(SmsRetriever.SMS_RETRIEVED_ACTION)
            .putExtra(SmsRetriever.EXTRA_STATUS, Status(CommonStatusCodes.SUCCESS)).putExtra(SmsRetriever.EXTRA_SMS_MESSAGE, sms["text"].asString))
        // A successful check finishes the account screen with a result for the login screen.
        waitUntil(step = 500) { account.isFinishing }
        // Robolectric does not pass results between activities built separately, so the account
        // screen's result code and intent are delivered to the login screen here by hand.
        shadowOf(login).receiveResult(Intent(login, AccountActivity::class.java), shadowOf(account).resultCode, shadowOf(account).resultIntent)
        var next: Intent? = null
        // nextStartedActivity removes the intent it returns, so it is kept in next on the poll
        // that finds it.
        waitUntil { next = shadowOf(login).nextStartedActivity; next != null }
        return next!!
    }

    @Test
    fun knownMemberSignsInByPhone() {
        val member = newMember("Phone")
        // A phone already on the server goes straight to the main screen, and its member id and
        // token are saved in Prefs.
        assertEquals(MainActivity::class.java.name, signInByPhone(member.phone).component!!.className)
        assertEquals(member.id, Prefs.getInt(MEMBER_ID, 0))
        assertEquals("STA001", Prefs.getString("UserStatus", ""))
        val profile = rest("GET", "profile", Prefs.getString(ACCESS_TOKEN, ""))["results"].asJsonObject["profile"].asJsonObject
        assertEquals("Phone", profile["nickname"].asString)
    }

    @Test
    fun phoneSignInGoesOnAfterThePhoneScreenIsRecreated() {
        // The recreate path stops at the account screen's result, without the login screen: code
        // 10 with the phone in the extras.
        val phone = newPhone()
        enterPhone(phone, recreate = true)
        enterCode(api("GET", "/outbox?phoneNumber=$phone")["pinNumber"].asString)
        waitUntil(step = 500) { account.isFinishing }
        assertEquals(10, shadowOf(account).resultCode)
        assertEquals(phone, shadowOf(account).resultIntent.getStringExtra("phone"))
    }

    /**
     * Looks only at ProgressDialogs owned by this activity that are still showing, since
     * Robolectric's list of shown dialogs also keeps dialogs that have been dismissed.
     */
    private fun progressShown(a: Activity) = ShadowDialog.getShownDialogs().any { it is ProgressDialog && it.activity == a && it.isShowing }

    @Test
    fun continueWithAClearedFieldAsksForAllAndClosesTheProgress() {
        enterPhone(newPhone())
        // Six filled fields first enable continue, which click below requires.
        listOf(R.id.input_number_1, R.id.input_number_2, R.id.input_number_3, R.id.input_number_4, R.id.input_number_5,
            R.id.input_number_6).forEach { account.findViewById<EditText>(it).setText("1") }
        account.findViewById<EditText>(R.id.input_number_1).setText("")   // clearing field 1 leaves continue enabled
        click(account, R.id.btn_continue)
        // The check is refused with a toast before any request, and the progress dialog must not
        // be left open.
        assertEquals(account.getString(R.string.plz_enter_all), ShadowToast.getTextOfLatestToast())
        assertFalse(progressShown(account))
    }

    @Test
    fun aRestartedCodeTimerIsTheOnlyOneRunning() {
        enterPhone(newPhone())   // a 3-minute code timer runs
        // Starts a second timer (5 minutes to verify, resend after 1 minute) while the first
        // 3-minute timer is still running.
        account.supportFragmentManager.fragments.filterIsInstance<AccountSmsFragment>()[0].setTimer(verify = 300000, resendAfter = 60000)
        // This moves the main looper's clock on by 200 s, past the first timer's 180 s. The new
        // timer shows 300 − 200 = 100 s, that is 01:40.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(200))
        // the first timer has not run out and opened "didn't get the code": the new one counts on
        assertEquals(null, shadowOf(account).nextStartedActivity)
        assertEquals("01:40", account.findViewById<TextView>(R.id.timer).text.toString())
    }

    @Test
    fun noLineNumberLeavesThePhoneFieldAsItIs() {
        // Built with no intent from the login screen, straight onto the phone page.
        account = Robolectric.buildActivity(AccountActivity::class.java).setup().get()
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_PHONE_STATE)
        account.findViewById<EditText>(R.id.input_phone).setText("10")
        val page = account.supportFragmentManager.fragments.filterIsInstance<AccountInputPhoneFragment>()[0]
        // Both permission request codes are answered as granted. With no line number to read, the
        // typed "10" must stay.
        listOf(REQ_CODE_LOCATION_CHECK_PHONE_PERMISSION, REQ_CODE_LOCATION_CHECK_PERMISSION).forEach { page.onActivityResult(it, Activity.RESULT_OK, null) }
        assertEquals("10", account.findViewById<EditText>(R.id.input_phone).text.toString())
    }

    @Test
    fun anSmsErrorOutsideTheKnownCodesIsReported() {
        var failed: String? = null
        // An empty number goes to getSms. Its failure callback must receive the server's message,
        // while the success callback ignores its arguments.
        AccountViewModel().getSms("", { _, _ -> }, { failed = it })
        waitUntil { failed != null }
        assertEquals("No phone number", failed)
    }

    @Test
    fun backKeyMovesFocusBackOncePerPress() {
        var moves = 0
        val listener = CustomKeyListener(object : CustomKeyListener.KeyListenerEvent { override fun previousFocus() { moves++ } })
        // One press of the back key is a DOWN followed by an UP. Only one of them may move the
        // focus back.
        listOf(KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP).forEach { listener.onKey(null, KeyEvent.KEYCODE_BACK, KeyEvent(it, KeyEvent.KEYCODE_BACK)) }
        assertEquals(1, moves)
    }

    @Test
    fun facebookProfileWithAPictureSerializes() {
        // writeObject throws NotSerializableException if any nested object cannot be serialized,
        // so this test needs no assertion.
        ObjectOutputStream(ByteArrayOutputStream()).writeObject(FacebookModel("1", "Ann", "Ann", null, FacebookPicture(FacebookPictureData("u"))))
    }

    @Test
    fun swipeOnThePhonePageLeavesItWhereItIs() {
        login = Robolectric.buildActivity(LoginActivitySecond::class.java).setup().get()
        login.findViewById<TextView>(R.id.account_test).performClick()
        account = Robolectric.buildActivity(AccountActivity::class.java, shadowOf(login).nextStartedActivity).setup().get()
        val pager = account.findViewById<androidx.viewpager.widget.ViewPager>(R.id.account_pager)
        val field = account.findViewById<TextView>(R.id.country_header)
        // The country field's bounds in its own coordinates are moved into the pager's
        // coordinates, so the touches below land on the country code.
        val at = Rect().also { field.getDrawingRect(it); pager.offsetDescendantRectToMyCoords(field, it) }
        // a finger comes down on the country code and moves left across half the screen
        val start = SystemClock.uptimeMillis()
        // Every event shares the down time of the gesture and sits dx to the left of the field's
        // centre.
        fun touch(action: Int, dx: Float) =
            pager.dispatchTouchEvent(MotionEvent.obtain(start, SystemClock.uptimeMillis(), action, at.centerX() - dx, at.centerY().toFloat(), 0))
        touch(MotionEvent.ACTION_DOWN, 0f)
        // Ten moves of width/20 each. For a width of 1000 the finger goes 50, 100, … up to 500 px
        // left.
        for (step in 1..10) touch(MotionEvent.ACTION_MOVE, pager.width * step / 20f)
        touch(MotionEvent.ACTION_UP, pager.width / 2f)
        assertEquals(0, pager.currentItem)
        // A scrollX of 0 means the pager did not stay partly dragged toward page 1.
        assertEquals(0, pager.scrollX)
    }

    @Test
    fun wrongCodeIsRefusedAndANewOneWaits() {
        val phone = newPhone()
        enterPhone(phone)
        // Matches 02:xx or 03:xx, so about three minutes are left on the code.
        assertTrue(account.findViewById<TextView>(R.id.timer).text.matches(Regex("0[23]:\\d\\d")))   // verifyBefore: 3 min
        val code = api("GET", "/outbox?phoneNumber=$phone")["pinNumber"].asString
        // Picks a six-digit code that is sure to differ from the real one.
        enterCode(if (code == "000000") "111111" else "000000")
        waitUntil { ShadowToast.getTextOfLatestToast() == "Invalid pin" }
        assertTrue(account.findViewById<TextView>(R.id.input_sms_title).text.startsWith("We couldn’t verify your code"))
        assertEquals(1, account.findViewById<androidx.viewpager.widget.ViewPager>(R.id.account_pager).currentItem)
        // "didn't get the code": asking again at once is refused with the server's wait
        account.findViewById<TextView>(R.id.btn_did_not_get_code).performClick()
        // The "didn't get the code" screen is built from the intent the SMS page started.
        val again = Robolectric.buildActivity(AccountNotGetCodeActivity::class.java, shadowOf(account).nextStartedActivity).setup().get()
        again.findViewById<Button>(R.id.btn_continue).performClick()
        waitUntil { ShadowToast.getTextOfLatestToast().startsWith("A code was sent. You can ask for another in") }
    }

    /** A new phone goes on to registration; the screen as the login screen opens it. */
    private fun registerScreen(): RegisterActivity {
        val phone = newPhone()
        // Uses the SMS path, so the retriever broadcast is what sends the code.
        val intent = signInByPhone(phone, bySms = true)
        assertEquals(null, ShadowToast.getTextOfLatestToast())   // the code read from the SMS is sent once, with no error
        assertEquals(RegisterActivity::class.java.name, intent.component!!.className)
        // The registration intent carries a Register whose phoneNumber is the phone that was just
        // verified.
        assertEquals(phone, (intent.getSerializableExtra("info") as Register).phoneNumber)
        // Storage permissions are granted before the screen is built, since the photo steps come
        // next.
        shadowOf(RuntimeEnvironment.getApplication())
            .grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
        return Robolectric.buildActivity(RegisterActivity::class.java, intent).setup().get()
    }

    /** Taps a photo slot and picks [file] in the gallery the crop screen opens. */
    private fun addPhoto(register: RegisterActivity, slot: Int, file: File) {
        register.findViewById<android.view.View>(slot).performClick()
        // Register starts the crop screen for a result, and the crop screen in turn asks the
        // gallery with ACTION_GET_CONTENT.
        val crop = Robolectric.buildActivity(CropImageActivity::class.java, shadowOf(register).nextStartedActivityForResult.intent).setup().get()
        val pick = shadowOf(crop).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.action)
        // The order matters. The gallery's answer (the file's URI) goes to the crop screen first,
        // and only then is the crop screen's result passed back to register.
        shadowOf(crop).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        shadowOf(register).receiveResult(crop.intent, shadowOf(crop).resultCode, shadowOf(crop).resultIntent)
    }

    private fun popup(register: RegisterActivity): CustomPopupFragment {
        var popup: CustomPopupFragment? = null
        // The popup is added by a transaction. lastOrNull takes the newest if several are present.
        waitUntil { popup = register.supportFragmentManager.fragments.filterIsInstance<CustomPopupFragment>().lastOrNull(); popup != null }
        return popup!!
    }

    @Test
    fun invitedNewPhoneRegistersWithTwoPhotos() {
        // the inviter shares the invite from the store; the new phone was installed from the shared link
        val inviter = newMember("Inviter")
        signIn(inviter)
        // The inviter is signed in, so the store's invite button shares that member's invite.
        val store = Robolectric.buildActivity(StoreActivity::class.java).setup().get()
        store.window.decorView.withText(store.getString(R.string.friend_invite))!!.performClick()
        var share: Intent? = null
        waitUntil { share = shadowOf(store).nextStartedActivityForResult?.intent; share != null }
        // The chooser wraps the real share intent in EXTRA_INTENT, and that intent's EXTRA_TEXT is
        // the shared link. Setting the link as this property stands for installing from it.
        System.setProperty("dynamiclinks.installedFrom", share!!.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT)!!)
        // Clearing Prefs drops the inviter's sign-in. Clearing started activities drops the
        // store's leftover intents, so later nextStartedActivity calls see only new ones.
        Prefs.clear()
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities()
        // The lambda reads the server again on every call. inviterCash is the balance before the
        // friend joins.
        val cash = { rest("GET", "cash", inviter.token)["results"].asJsonObject["cash"].asInt }
        val inviterCash = cash()
        // The finally block clears the property even if registration fails, so no later test sees
        // the link.
        val register = try { registerScreen() } finally { System.clearProperty("dynamiclinks.installedFrom") }
        // Two small files whose last bytes differ (1 and 2), so the download check below can tell
        // which photo is which.
        val photos = (1..2).map { File(register.filesDir, "photo$it.jpg").apply { writeBytes(byteArrayOf(-1, -40, it.toByte())) } }
        addPhoto(register, R.id.iv_big_photo_add, photos[0])
        addPhoto(register, R.id.iv_photo1_add, photos[1])
        register.findViewById<android.widget.RadioButton>(R.id.rb_woman).performClick()
        register.findViewById<EditText>(R.id.et_user_nickname).setText("Newcomer")
        register.findViewById<TextView>(R.id.tv_user_birthday).performClick()
        (ShadowDialog.getLatestDialog() as DatePickerDialog).run { onClick(this, DatePickerDialog.BUTTON_POSITIVE) }   // OK
        register.findViewById<TextView>(R.id.btn_save).performClick()
        popup(register).requireView().findViewById<TextView>(R.id.ok_button).performClick()
        val next = nextOf(register, MainActivity::class.java)
        // the inviter is paid for the friend who joined, and the new member's main screen shows the join reward
        assertEquals(inviterCash + 20, cash())
        val main = Robolectric.buildActivity(MainActivity::class.java, next).setup().get()
        waitUntil { fireDialog(main) == main.getString(R.string.fire_reward_for_join, 20) }
        val profile = rest("GET", "profile", Prefs.getString(ACCESS_TOKEN, ""))["results"].asJsonObject["profile"].asJsonObject
        assertEquals("Newcomer", profile["nickname"].asString)
        assertEquals("F", profile["gender"].asString)
        val images = profile["profileImages"].asJsonArray.map { it.asJsonObject["imageName"].asString }
        assertEquals(2, images.size)
        // Each image URL is downloaded and must match, byte for byte, the file put in the same
        // order: the big slot first, then photo1.
        images.forEachIndexed { i, url ->
            okhttp3.OkHttpClient().newCall(okhttp3.Request.Builder().url(url).build()).execute()
                .use { assertArrayEquals(photos[i].readBytes(), it.body()!!.bytes()) }
        }
    }

    @Test
    fun registrationWithoutInfoStartsBlankAndItsSuccessOpensMain() {
        login = Robolectric.buildActivity(LoginActivitySecond::class.java).setup().get()
        // The register screen is opened with no Register info.
        login.openRegister(null, "", false)
        val open = shadowOf(login).nextStartedActivityForResult.intent
        val register = Robolectric.buildActivity(RegisterActivity::class.java, open).setup().get()
        assertEquals("", register.findViewById<EditText>(R.id.et_user_nickname).text.toString())
        // The login screen gets the success code with an empty intent and must go on to the main
        // screen.
        shadowOf(login).receiveResult(open, login.REGISTER_SUCCESS_RESULT_CODE, Intent())   // done, no referrer
        nextOf(login, MainActivity::class.java)
    }

    @Test
    fun facebookSignUpOfATakenPhoneClosesTheProgress() {
        val member = newMember("Taken")
        shadowOf(RuntimeEnvironment.getApplication())
            .grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // The phone and pin belong to a member who already exists, so the server will refuse the
        // Facebook sign-up.
        val register = Robolectric.buildActivity(RegisterActivity::class.java, Intent(RuntimeEnvironment.getApplication(), RegisterActivity::class.java)
            .putExtra("info", Register("Taken", "", "", arrayListOf(), "", "", "", "", "", member.phone, member.pin, ""))
            .putExtra("pin_number", member.pin).putExtra("is_facebook", true)).setup().get()
        addPhoto(register, R.id.iv_big_photo_add, File(register.filesDir, "t.jpg").apply { writeBytes(byteArrayOf(1)) })
        register.findViewById<android.widget.RadioButton>(R.id.rb_man).performClick()
        register.findViewById<TextView>(R.id.tv_user_birthday).performClick()
        (ShadowDialog.getLatestDialog() as DatePickerDialog).run { onClick(this, DatePickerDialog.BUTTON_POSITIVE) }
        register.findViewById<TextView>(R.id.btn_save).performClick()
        popup(register).requireView().findViewById<TextView>(R.id.ok_button).performClick()
        // The progress dialog is up while the request runs.
        assertTrue(progressShown(register))
        // The refusal arrives as the popup tagged show_popup, and by then the progress dialog must
        // be closed.
        waitUntil { register.supportFragmentManager.findFragmentByTag("show_popup") != null }   // the server's refusal
        assertFalse(progressShown(register))
    }

    @Test
    fun saveWithoutNicknameAsksForIt() {
        val register = registerScreen()
        addPhoto(register, R.id.iv_big_photo_add, File(register.filesDir, "p.jpg").apply { writeBytes(byteArrayOf(1)) })
        register.findViewById<android.widget.RadioButton>(R.id.rb_man).performClick()
        // A photo and a gender are set but no nickname, so saving stops at the nickname prompt.
        register.findViewById<TextView>(R.id.btn_save).performClick()
        assertEquals(register.getString(R.string.msg_profile_nickname_empty),
            popup(register).requireView().findViewById<TextView>(R.id.content).text.toString())
    }
}
