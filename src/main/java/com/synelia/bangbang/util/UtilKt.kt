/*
 * Gathers app-wide helpers for device and locale lookups, app-private file storage, bitmap saving,
 * pixel conversion, Glide image loading, URL and time formatting, push-token registration and a
 * family of popup launchers. Most popup helpers resolve string resource ids through the activity,
 * pack them into a data object, and wrap plain Kotlin lambdas in each dialog fragment's listener
 * interface, so callers pass lambdas instead of implementing those listeners. The three image
 * loaders all end in the RequestOptions-based loadImage, and both ViewModel inject helpers share
 * one factory builder. State shared through here lives in Prefs (the review flag and the session
 * keys reset by initData), in BangBangApp and in HomeFragment.isShowNextSwipe.
 */
package com.synelia.bangbang.util

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Point
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.telephony.TelephonyManager
import android.text.InputType
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.util.DisplayMetrics
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders

import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.google.firebase.iid.FirebaseInstanceId
import com.pixplicity.easyprefs.library.Prefs
import com.synelia.bangbang.R
import com.synelia.bangbang.app.BangBangApp
import com.synelia.bangbang.billing.BillingActivity
import com.synelia.bangbang.common.ui.dialog.AlertDialogFragment
import com.synelia.bangbang.common.ui.dialog.AppReviewPopupFragment
import com.synelia.bangbang.common.ui.dialog.CustomPopupExpandFragment
import com.synelia.bangbang.common.ui.dialog.CustomPopupFragment
import com.synelia.bangbang.common.ui.dialog.FireNotEnoughPopup
import com.synelia.bangbang.common.ui.dialog.FirePopupFragment
import com.synelia.bangbang.common.ui.dialog.MatchPopupFragment
import com.synelia.bangbang.common.ui.dialog.ProfilePopupFragment
import com.synelia.bangbang.common.ui.dialog.item.OpenChatPopupFragment
import com.synelia.bangbang.common.ui.dialog.item.SwipePopupFragment
import com.synelia.bangbang.extensions.showToast
import com.synelia.bangbang.model.ChatStart
import com.synelia.bangbang.model.Code
import com.synelia.bangbang.model.MatchSuccess
import com.synelia.bangbang.model.NextSwipe
import com.synelia.bangbang.model.PopupData
import com.synelia.bangbang.model.PopupFireData
import com.synelia.bangbang.model.Push
import com.synelia.bangbang.model.PushData
import com.synelia.bangbang.model.PushSend
import com.synelia.bangbang.model.RequestNotification
import com.synelia.bangbang.model.SendNotificationModel
import com.synelia.bangbang.network.ApiClient
import com.synelia.bangbang.network.PushService
import com.synelia.bangbang.preference.Pref
import com.synelia.bangbang.social.impl.UserInfoType
import com.synelia.bangbang.view.main.MainActivity
import com.synelia.bangbang.view.main.home.HomeFragment
import com.sendbird.android.SendBird

import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.UnsupportedEncodingException
import java.net.URLDecoder
import java.net.URLEncoder
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Locale
import java.util.UUID

/**
 * Returns the region part of the default locale, not its language, e.g. "US" for en_US, and an
 * empty string when the locale has no region.
 */
fun getDisplayLanguage(): String {
    val locale = Locale.getDefault()
    return locale.country
}

/**
 * JvmName gives Java callers a displayLanguage() getter; the value is computed again on every
 * read.
 */
val displayLanguage: String @JvmName("displayLanguage") get() = getDisplayLanguage()

/**
 * Delegates with no caching, so each call queries the telephony service and settings again.
 */
fun getUUID(context: Context): String {
    return getDeviceId(context)
}

/**
 * The lint warning for the phone-state permission is suppressed; if a telephony read fails at
 * runtime, the catch below handles it.
 */
@SuppressLint("MissingPermission")
fun getDeviceId(c: Context): String {
    var tmDevice: String
    var tmSerial: String
    var androidId: String

    val tm = c.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager

    // If either telephony read throws, for example a SecurityException without the permission,
    // both values are reset to empty, so the id is then built from ANDROID_ID plus two
    // empty-string hashes.
    try {
        // Concatenating with "" turns a null return into the text "null" instead of failing, so a
        // device with no SIM still gets a string to hash.
        tmDevice = "" + tm.deviceId

        tmSerial = "" + tm.simSerialNumber
    } catch (e: Exception) {
        Log.d(e)
        tmSerial = ""
        tmDevice = tmSerial
    }

    androidId = "" + Settings.Secure.getString(c.contentResolver, Settings.Secure.ANDROID_ID)

    // The UUID's high 64 bits come from the ANDROID_ID hash and its low 64 bits from the two
    // telephony hashes. Because the result is a pure function of the three strings, the same
    // inputs always give the same UUID text across calls and launches.
    val deviceUuid = UUID(
        androidId.hashCode().toLong(),
        tmDevice.hashCode().toLong().shl(32) or tmSerial.hashCode().toLong()
    )

    return deviceUuid.toString()
}

/**
 * Creates the hidden ".bangbang" directory under the app's internal files directory when it is
 * first needed. BangBangApp.instance must already be set or the !! throws, and the path is
 * returned whether or not mkdirs succeeded.
 */
fun getFileFolder(): String {
    val baseDir = BangBangApp.instance!!.filesDir
    val fileDir = File(baseDir, ".bangbang").apply {
        if (!exists()) {
            mkdirs()
        }
    }
    return fileDir.absolutePath
}

val fileFolder: String @JvmName("fileFolder") get() = getFileFolder()

/**
 * Names the file by the current millisecond, so two saves in the same millisecond write to the
 * same path and the second overwrites the first. Compression errors are only printed and the File
 * is still returned, so callers should check exists() or length() before uploading it.
 */
fun onBitmapToFile(bitmap: Bitmap): File {
    val file = File("${getFileFolder()}/${System.currentTimeMillis()}.jpg");

    var out: FileOutputStream? = null;
    try {
        out = FileOutputStream(file);
        // JPEG at quality 100 keeps the most detail at the cost of file size; the bitmap itself is
        // left unchanged and is not recycled here.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        out.flush()
        out.close();
    } catch (e: Exception) {
        e.printStackTrace();
    } finally {
        try {
            out!!.close();
        } catch (e: IOException) {
            e.printStackTrace();
        } catch (e: NullPointerException) {
            e.printStackTrace();
        }
    }
    return file
}

/**
 * Any failure returns (0, 0), and so does any API level of 16 or below, so callers should treat
 * (0, 0) as "size unknown" rather than as a real size.
 */
fun getDisplaySize(windowManager: WindowManager): Point {
    try {
        if (Build.VERSION.SDK_INT > 16) {
            val display = windowManager.defaultDisplay
            val displayMetrics = DisplayMetrics()
            display.getMetrics(displayMetrics)
            return Point(displayMetrics.widthPixels, displayMetrics.heightPixels)
        } else {
            return Point(0, 0)
        }
    } catch (ignored: Exception) {
        ignored.printStackTrace()
        return Point(0, 0)
    }
}

/**
 * 단위 dp를 픽셀 단위 px로 변환한다.
 */
fun dpToPx(dp: Int): Int {
    // Uses the system Resources, so it ignores any configuration override on an app context. toInt
    // truncates toward zero: 3 dp at density 2.625 gives 7.875, which becomes 7.
    return (dp * Resources.getSystem().displayMetrics.density).toInt()
}

/**
 * Registers an already-built ViewModel in the fragment's store under its class. If the store
 * already holds a ViewModel of that class, ViewModelProvider returns the existing one and the
 * receiver is dropped, so state survives configuration changes.
 */
fun <T : ViewModel> T.inject(fragment: Fragment): T =
    ViewModelProviders.of(fragment, createViewModel(this)).get(this.javaClass)

/**
 * Same as the fragment version, but scoped to the activity, so every fragment that injects the
 * same class into this activity shares one instance.
 */
fun <T : ViewModel> T.inject(fragmentActivity: FragmentActivity): T =
    ViewModelProviders.of(fragmentActivity, createViewModel(this)).get(this.javaClass)

/**
 * The factory ignores modelClass and returns the captured instance. The cast is unchecked, so it
 * relies on callers requesting the model's own class, which both inject helpers do via
 * this.javaClass.
 */
private fun <T : ViewModel> createViewModel(model: T): ViewModelProvider.Factory {
    return object : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <M : ViewModel?> create(modelClass: Class<M>): M {
            return model as M
        }
    }
}

/**
 * A callback that returns true tells Glide the result was handled, so Glide skips setting the
 * drawable or error image on the view. A missing callback yields false, which keeps Glide's
 * default behavior.
 */
@JvmOverloads
fun ImageView.loadImage(
    url: String?,
    requestOptions: RequestOptions,
    onResourceReady: (() -> Boolean)? = null,
    onLoadFailed: (() -> Boolean)? = null,
) {
    Glide.with(context).load(url).listener(object : RequestListener<Drawable?> {
        override fun onLoadFailed(
            e: GlideException?,
            model: Any?,
            target: Target<Drawable?>?,
            isFirstResource: Boolean,
        ): Boolean {
            return onLoadFailed?.invoke() ?: false
        }

        override fun onResourceReady(
            resource: Drawable?,
            model: Any?,
            target: Target<Drawable?>?,
            dataSource: DataSource?,
            isFirstResource: Boolean,
        ): Boolean {
            return onResourceReady?.invoke() ?: false
        }
    }).apply(requestOptions).into(this)
}

/**
 * Builds the RequestOptions from flags and hands off to the core loader. placeholderRes is applied
 * only when it is positive, so the default 0 means "no placeholder". JvmOverloads generates the
 * shorter Java overloads for the trailing defaults.
 */
@JvmOverloads
fun ImageView.loadImage(
    url: String?,
    placeholderRes: Int = 0,
    isFitCenter: Boolean = false,
    isDontAnimate: Boolean = false,
    onResourceReady: (() -> Boolean)? = null,
    onLoadFailed: (() -> Boolean)? = null,
) {
    val options = RequestOptions().apply {
        if (isFitCenter) fitCenter()
        if (isDontAnimate) dontAnimate()
        if (placeholderRes > 0) placeholder(placeholderRes)
    }
    loadImage(url, options, onResourceReady, onLoadFailed)
}

/**
 * Always applies circleCrop. There are no fitCenter or dontAnimate flags here, because those would
 * fight the circular transform.
 */
@JvmOverloads
fun ImageView.loadCircleImage(
    url: String?,
    placeholderRes: Int = 0,
    onResourceReady: (() -> Boolean)? = null,
    onLoadFailed: (() -> Boolean)? = null,
) {
    val options = RequestOptions().apply {
        circleCrop()
        if (placeholderRes > 0) placeholder(placeholderRes)
    }
    loadImage(url, options, onResourceReady, onLoadFailed)
}

/**
 * Uses form encoding, so spaces become "+" and slashes are escaped, e.g. "a b/c" becomes
 * "a+b%2Fc". Every JVM supports UTF-8, so the catch only turns the checked exception into an
 * unchecked one.
 */
fun urlEncodeUTF8(url: String): String {
    try {
        return URLEncoder.encode(url, "UTF-8")
    } catch (e: UnsupportedEncodingException) {
        throw UnsupportedOperationException(e)
    }
}

/**
 * Reverses form encoding, so "+" becomes a space; a malformed "%" sequence throws
 * IllegalArgumentException to the caller.
 */
fun urlDecodeUTF8(url: String): String {
    return URLDecoder.decode(url, "UTF-8")
}

/**
 * Formats in the device's default time zone with a 24-hour clock, e.g. 13:05. A new formatter is
 * made per call because SimpleDateFormat is not thread-safe to share.
 */
fun formatTime(timeInMillis: Long): String {
    return SimpleDateFormat("HH:mm", Locale.getDefault()).format(timeInMillis)
}

/**
 * Colors the characters from start up to but not including end, so "Hello World" with 6 and 11
 * colors "World". Indices outside 0..text.length, or a start after end, make setSpan throw.
 * SPANNABLE lets the TextView keep the spans editable.
 */
fun partOfTextColor(textView: TextView, text: String, color: Int, start: Int, end: Int) {
    SpannableString(text).run {
        setSpan(ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        textView.setText(this, TextView.BufferType.SPANNABLE)
    }
}

/**
 * Reads the Firebase token at call time instead of taking it as a parameter, so SendBird gets
 * whatever token FirebaseInstanceId holds at that moment.
 */
fun registerPushTokenForCurrentUser(context: Context, handler: SendBird.RegisterPushTokenWithStatusHandler) {
    val token = FirebaseInstanceId.getInstance().token
    SendBird.registerPushTokenForCurrentUser(token, handler)

}

/**
 * Unregisters using the current Firebase token, which has to match the token SendBird registered
 * for it to be removed.
 */
fun unregisterPushTokenForCurrentUser(context: Context, handler: SendBird.UnregisterPushTokenHandler) {
    val token = FirebaseInstanceId.getInstance().token
    SendBird.unregisterPushTokenForCurrentUser(token, handler)
}

/**
 * Posts a fixed test message to every subscriber of the topic through the FCM service client. The
 * request runs on the io scheduler and there is no observeOn, so both callbacks run on a
 * background thread and must not touch views.
 */
fun sendPushWithPost(topic: String) {
    val message = "This is a Firebase Cloud Messaging Topic Message!"

    // "/topics/<topic>" addresses every device subscribed to the topic rather than a single token.
    val pushSend = PushSend(
        "/topics/$topic",
        PushData(message)
    )

    RequestNotification().apply {
        token = "/topics/$topic"
        sendNotificationModel = SendNotificationModel("body!", "title!")
    }

    val api = ApiClient.getFcmService(PushService::class.java)
    api.sendPush(pushSend)
        .subscribeOn(Schedulers.io()).subscribe(Consumer<Push> {
            Log.d(it.message_id)
        }, Consumer<Throwable> {
            it.printStackTrace()
        })
}

/**
 * confirm is a string resource id for the confirm button, and the cancel label is always
 * R.string.cancel. Only the confirm action reaches the caller; cancel and back just close the
 * popup.
 */
fun openFirePopup(activity: FragmentActivity, content: String, confirm: Int, ok: () -> Unit) {
    FirePopupFragment.dialogShow(
        activity,
        PopupFireData(
            isHtml = false,
            isHideIcon = false,
            content = content, confirm = activity.getString(confirm), cancel = activity.getString(R.string.cancel)
        ),
        object : FirePopupFragment.onPopupListener {
            override fun onOk() = ok()
            override fun onCancel() {}
            override fun onBackPressed() {}
        })
}

/**
 * Every way out of the match popup first goes through showAppReviewPopup. goChatList moves on to
 * the chat list only after that review step calls its continuation.
 */
fun showMatchingCompletePopup(activity: FragmentActivity, matchingData: MatchSuccess, goToChat: (String) -> Unit) {
    MatchPopupFragment.dialogShow(activity, matchingData, object : MatchPopupFragment.onPopupListener {
        override fun onKeepGoing() {
            showAppReviewPopup(activity, {})
        }

        override fun goChatList(memberId: String) {
            showAppReviewPopup(activity, { goToChatListActivity(activity) })
        }

        override fun onBackPressed() {
            showAppReviewPopup(activity, {})
        }
    })
}

/**
 * A finishing activity returns at once, without running nextTo and without consuming the review
 * flag, so the prompt can still show later.
 */
fun showAppReviewPopup(activity: FragmentActivity?, nextTo: () -> Unit) {
    activity?.let {
        val isAlreadyFinishing = it.isFinishing

        if (isAlreadyFinishing) {
            return
        }
    }

    // The flag is set before the popup is shown, so the review popup appears at most once until
    // prefs are cleared. Later calls only run nextTo. On the first call nextTo runs once the popup
    // is answered (not when the user goes on to the store), and a null activity uses up the flag
    // without showing anything.
    if (!Prefs.getBoolean("is_shown_app_review", false)) {
        Prefs.putBoolean("is_shown_app_review", true)
    } else {
        nextTo()
        return
    }

    activity?.let {
        // Confirming opens a second non-cancelable dialog. Its positive button opens the store and
        // its negative button shows a toast and then continues the flow.
        AppReviewPopupFragment.dialogShow(it, object : AppReviewPopupFragment.onPopupListener {
            override fun onOk() {
                showAlertDialogPopup(
                    it.supportFragmentManager,
                    it.getString(R.string.label_app_review_thankyou_rating_goto_store),
                    it.getString(R.string.label_app_review_go_to_store),
                    it.getString(R.string.label_app_review_later),
                    "ok_popup",
                    { goToGooglePlayStore(it) },
                    {
                        it.showToast(it.getString(R.string.lable_app_review_next_time))
                        nextTo()
                    }
                )
            }

            // Cancel and back are handled the same way: a thank-you toast, then the continuation.
            override fun onCancel() {
                it.showToast(it.getString(R.string.label_app_review_thankyou_rating))
                nextTo()
            }

            override fun onBackPressed() {
                it.showToast(it.getString(R.string.label_app_review_thankyou_rating))
                nextTo()
            }
        })
    }
}

/**
 * Forwards chatStart to the popup unchanged, and only the start-chatting action reaches the
 * caller.
 */
fun showOpenChattingPopup(activity: FragmentActivity, chatStart: ChatStart, goToChat: () -> Unit) {
    OpenChatPopupFragment.dialogShow(activity, chatStart, object : OpenChatPopupFragment.StartChattingListener {
        override fun goChatList() {
            goToChat()
        }
    })
}

/**
 * Sets the HomeFragment flag before showing the popup and does not reset it here. A null userInfo
 * shows an empty nickname.
 */
fun showNextSwipePopup(activity: FragmentActivity, image: String, remain: Long, dismiss: () -> Unit) {
    HomeFragment.isShowNextSwipe = true
    val userInfo = BangBangApp.userInfo
    val nickname = userInfo?.nickname ?: ""
    val swipe = NextSwipe(nickname, image, remain)
    SwipePopupFragment.dialogShow(activity, swipe, object : SwipePopupFragment.NextSwipeListener {
        // Passes lastRemain from the popup, not the remain this function was given, so billing
        // gets the countdown value at the moment the user tapped.
        override fun openPayment(lastRemain: Long) {
            activity.startActivity(Intent(activity, BillingActivity::class.java).apply {
                putExtra("position", 0)
                putExtra("image", image)
                putExtra("remain", lastRemain)
            })
        }

        override fun dismiss() {
        }
    })
}

/**
 * Four overloads share this name. This one forwards ok and cancel, and back does nothing.
 */
fun showCustomPopup(activity: FragmentActivity, title: Int, content: Int, ok: () -> Unit, cancel: () -> Unit) {
    CustomPopupFragment.dialogShow(
        activity,
        PopupData(title = activity.getString(title), content = activity.getString(content)),
        object : CustomPopupFragment.onPopupListener {
            override fun onOk() = ok()
            override fun onCancel() = cancel()
            override fun onBackPressed() {}
        })
}

/**
 * The third positional PopupData argument is the fixed "Hide" text. Cancel and back only close the
 * popup, so ok is the only action that reaches the caller.
 */
fun showCustomPopup(activity: FragmentActivity, title: Int, content: Int, ok: () -> Unit) {
    CustomPopupFragment.dialogShow(
        activity,
        PopupData(activity.getString(title), activity.getString(content), "Hide"),
        object : CustomPopupFragment.onPopupListener {
            override fun onOk() = ok()
            override fun onCancel() {}
            override fun onBackPressed() {}

        })
}

/**
 * The only overload that also forwards the back press to the caller.
 */
fun showCustomPopup(activity: FragmentActivity, title: Int, content: Int, ok: () -> Unit, cancel: () -> Unit, back: () -> Unit) {
    CustomPopupFragment.dialogShow(
        activity,
        PopupData(title = activity.getString(title), content = activity.getString(content)),
        object : CustomPopupFragment.onPopupListener {
            override fun onBackPressed() = back()
            override fun onOk() = ok()
            override fun onCancel() = cancel()
        })
}

/**
 * Takes content as an already-built String, so callers can pass formatted or dynamic text. The
 * Int-vs-String content type is what tells this overload apart from the first one.
 */
fun showCustomPopup(activity: FragmentActivity, title: Int, content: String, ok: () -> Unit, cancel: () -> Unit) {
    CustomPopupFragment.dialogShow(
        activity,
        PopupData(title = activity.getString(title), content = content),
        object : CustomPopupFragment.onPopupListener {
            override fun onOk() = ok()
            override fun onCancel() = cancel()
            override fun onBackPressed() {}
        })
}

/**
 * All three button labels are resource ids resolved here, each button maps to its own lambda, and
 * back does nothing.
 */
fun showCustomExpandPopup(
    activity: FragmentActivity,
    title: Int,
    content: Int,
    buttonOneText: Int,
    buttonTwoText: Int,
    buttonThreeText: Int,
    buttonOne: () -> Unit,
    buttonTwo: () -> Unit,
    buttonThree: () -> Unit,
) {
    CustomPopupExpandFragment.dialogShow(
        activity,
        PopupData(
            title = activity.getString(title),
            content = activity.getString(content),
            buttonOne = activity.getString(buttonOneText),
            buttonTwo = activity.getString(buttonTwoText),
            buttonThree = activity.getString(buttonThreeText)
        ),
        object : CustomPopupExpandFragment.onPopupListener {
            override fun onButtonOne() = buttonOne()
            override fun onButtonTwo() = buttonTwo()
            override fun onButtonThree() = buttonThree()
            override fun onBackPressed() {}

        })
}

/**
 * The popup title is always the fixed not-enough-fire string. The title parameter becomes the
 * guide line, and content is formatted with needFire as its argument, so a resource with a number
 * placeholder shows e.g. 5 when needFire is 5.
 */
fun showFireNotEnoughPopup(
    activity: FragmentActivity,
    title: Int,
    content: Int,
    needFire: Int,
    image: String,
    reward: () -> Unit,
    inviteFriend: () -> Unit,
    goSuperPass: () -> Unit,
) {
    FireNotEnoughPopup.dialogShow(activity,
        fireNotEnough = FireNotEnoughPopup.FireNotEnough(
            title = activity.getString(R.string.popup_oops_not_enough_fire),
            guide = activity.getString(title),
            enough_fire = activity.getString(content, needFire),
            image = image
        ),
        listener = object : FireNotEnoughPopup.FireNotEnoughListener {
            override fun goReward() = reward()
            override fun inviteFriend() {
                inviteFriend.invoke()
            }

            override fun goSuperPass() {
                goSuperPass.invoke()
            }
        })
}

/**
 * Shows the list of codes under the resolved title and forwards the picked Code to select; the
 * second callback is a no-op.
 */
fun profilePopupFragment(activity: FragmentActivity, title: Int, codes: ArrayList<Code>, select: (Code) -> Unit) {
    ProfilePopupFragment.dialogShow(
        activity,
        title = activity.getString(title),
        data = codes,
        { select(it) },
        {}
    )
}

/**
 * Wall-clock time, so it can jump when the user or network changes the device clock.
 */
fun getCurrentTimeStamp(): Long = System.currentTimeMillis()

/**
 * isCancelable false means back or an outside tap cannot close the dialog, so the "Confirm" button
 * is the only way out. tag names the fragment in the manager.
 */
fun showOnlyOkayAlertDialogPopup(manager: FragmentManager, content: String, tag: String, okay: () -> Unit) {
    AlertDialogFragment(content, "Confirm", DialogInterface.OnClickListener { _, pos ->
        if (pos == DialogInterface.BUTTON_POSITIVE) okay()
    }).apply { isCancelable = false }.show(manager, tag)
}

/**
 * Each listener checks its own button constant, so each lambda runs only for its own button. The
 * dialog can't be cancelled, so one of the two buttons must be pressed.
 */
fun showAlertDialogPopup(manager: FragmentManager, content: String, confirm: String, cancel: String, tag: String, okay: () -> Unit, cancelBtn: () -> Unit) {
    AlertDialogFragment(
        content,
        confirm, DialogInterface.OnClickListener { _, pos ->
            if (pos == DialogInterface.BUTTON_POSITIVE) okay()
        },
        cancel, DialogInterface.OnClickListener { _, pos ->
            if (pos == DialogInterface.BUTTON_NEGATIVE) cancelBtn()
        }
    ).apply { isCancelable = false }.show(manager, tag)
}

/**
 * Unlike dpToPx, this reads density from the given context's resources, so it respects that
 * context's configuration; it truncates the same way.
 */
fun convertDpToPixel(c: Context, dp: Int): Int {
    val resources: Resources = c.resources
    val metrics: DisplayMetrics = resources.displayMetrics
    return (dp * metrics.density).toInt()
}

/**
 * The input type is plain text despite the title, and ok gets the raw text, which may be empty.
 * Cancel just closes the dialog.
 */
fun showInputDialog(context: Context, ok: (String) -> Unit) {
    val builder: AlertDialog.Builder = AlertDialog.Builder(context)
    builder.setTitle("Input Phone Number")

    // Set up the input
    val input = EditText(context)
    input.inputType = InputType.TYPE_CLASS_TEXT    // Specify the type of input expected
    builder.setView(input)

    builder.setPositiveButton("OK") { dialog, which -> ok(input.text.toString()) }
    builder.setNegativeButton("Cancel") { dialog, which -> }
    builder.show()
}

/**
 * With no app to handle the URI this throws ActivityNotFoundException to the caller. A
 * non-Activity context also needs FLAG_ACTIVITY_NEW_TASK, which is not added here.
 */
fun intentWeb(context: Context, url: String) {
    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
    context.startActivity(intent)
}

fun goToGooglePlayStoreBangBang(activity: Activity) {
    val appPackageName = activity.packageName
    try {
        activity.startActivityForResult(
            Intent(
                Intent.ACTION_VIEW,
                Uri.parse("market://details?id=$appPackageName")
            ), MainActivity.REQUEST_UPDATE_APP
        )
    } catch (anfe: android.content.ActivityNotFoundException) {
        activity.startActivityForResult(
            Intent(
                Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id=$appPackageName")
            ), MainActivity.REQUEST_UPDATE_APP
        )
    }

}

/**
 * Same two-step store launch as above, but with no result code, for callers that don't need to
 * know when the user comes back.
 */
fun goToGooglePlayStore(activity: Activity) {
    val appPackageName = activity.packageName
    try {
        activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$appPackageName")))
    } catch (anfe: android.content.ActivityNotFoundException) {
        activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$appPackageName")))
    }

}

/**
 * Overwrites the session keys with empty or zero values instead of removing them, so reads that
 * pass their own defaults still see these values. IS_FIRST_LOGIN goes back to true so the next
 * sign-in behaves like a first login.
 */
fun initData() {
    Prefs.putString(LOGIN_TYPE, "")
    Prefs.putString(ACCESS_TOKEN, "")
    Prefs.putLong(MATCHING_REMAIN_MILLS, 0)
    Prefs.putString(SUBSCRIBE_PURCHASE_TOKEN, "")
    Prefs.putString(SUBSCRIBE_KEY, "")
    Prefs.putString(PROVIDER_ID, "")
    Prefs.putString(OAUTH_TOKEN, "")
    Prefs.putString(FACEBOOK_TOKEN, "")
    Prefs.putString(FACEBOOK_OAUTH_TOKEN, "")
    Prefs.putString(PUSH_TOKEN, "")
    Prefs.putString(UserInfoType.ID.name, "")
    Prefs.putInt(MEMBER_ID, 0)
    Prefs.putInt("AlarmReadPosition", 0)
    Prefs.putBoolean(IS_FIRST_LOGIN, true)
    Pref.disableSuperPass()
    Prefs.putLong("SUPER_PASS_EXPIRE_MILLS", 0)
}

fun getDrawable() {

}
