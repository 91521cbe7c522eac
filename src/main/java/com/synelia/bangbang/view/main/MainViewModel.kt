/*
 * Connects a main screen to the backend repository, the Firebase token service and the chat server
 * through callbacks and a LiveData stream. Each repository call is an Rx chain that is subscribed
 * here and added to the inherited disposable. Results either go back through caller-supplied
 * lambdas, get stored in Prefs, or go out as strings on viewAction. Failures usually end in
 * navigator.showToastAndCloseActivity. The profile flow has four steps: look up the image address,
 * strip it down to an id, download the bytes to a file in filesDir, then pass the file on or
 * upload it to chat.
 */
package com.synelia.bangbang.view.main

import android.content.Context
import androidx.lifecycle.MutableLiveData
import com.google.android.gms.tasks.OnCompleteListener
import com.google.firebase.iid.FirebaseInstanceId
import com.pixplicity.easyprefs.library.Prefs
import com.synelia.bangbang.R
import com.synelia.bangbang.app.BangBangApp
import com.synelia.bangbang.base.BaseNavigator
import com.synelia.bangbang.base.BaseViewModel
import com.synelia.bangbang.extensions.base
import com.synelia.bangbang.network.URL
import com.synelia.bangbang.repository.ServiceRepository
import com.synelia.bangbang.repository.response.sendbird.SendBirdResponse
import com.synelia.bangbang.sendbird.SendBirdManager
import com.synelia.bangbang.util.IS_FIRST_LOGIN
import com.synelia.bangbang.util.IS_NEW_PUSH_TOKEN
import com.synelia.bangbang.util.IS_REGISTERED_TOKEN
import com.synelia.bangbang.util.SERVER_SUCCESS
import com.synelia.bangbang.util.displayLanguage
import com.sendbird.android.SendBird
import io.reactivex.Flowable
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import okhttp3.ResponseBody
import timber.log.Timber

class MainViewModel : BaseViewModel() {
    private val repository = ServiceRepository
    private val CONNECTION_HANDLER_ID = "CONNECTION_HANDLER_OPEN_CHANNEL_LIST"
    val NOT_NEED_UPDATE = "NOT_NEED_UPDATE"
    val INIT_MAIN_VIEW = "INIT_MAIN_VIEW"

    /**
     * Must be assigned before any request below completes, since nearly every error path and the
     * profile flow read it; an unset value throws UninitializedPropertyAccessException.
     */
    lateinit var navigator: BaseNavigator
    /**
     * Carries NOT_NEED_UPDATE or INIT_MAIN_VIEW to observers. It is set through value, so the code
     * that sets it has to run on the main thread.
     */
    val viewAction by lazy { MutableLiveData<String>() }

    private val sendBirdManager = SendBirdManager()

    /**
     * result runs once on both success and error, so the caller continues either way; on error
     * Prefs stay unchanged.
     */
    fun getSubscribe(result : ()->Unit) {
        disposable += repository.getSubscribeInfo().base()
            .subscribe(
                {

                    // Every entry writes SUPER_PASS_EXPIRE_MILLS, so the last entry's expiry wins.
                    // For entries (A, subscribed, 100) and (B, not, 200), the stored expiry is 200
                    // and SUPER_PASS becomes true.
                    it.results?.forEach { s ->
                        Prefs.putBoolean(s.type, s.subscribed)
                        Prefs.putLong("SUPER_PASS_EXPIRE_MILLS", s.expiryTimeMillis)
                        Timber.d("subscribe expire = %s",s.expiryTimeMillis)
                        // SUPER_PASS is only ever set to true here, never back to false.
                        if (s.subscribed) Prefs.putBoolean("SUPER_PASS", true)

                    }
                    result()
                },
                {
                    result()
                }
            )
    }

    fun inviteReward() {
        disposable += repository.sendReward().base()
            .subscribe(
                {

                },
                {

                }
            )
    }

    /**
     * The outcome is chosen in order: a non-empty errorCode calls failed even if results are
     * present, otherwise non-null results call success. With no error code and null results,
     * neither callback runs.
     */
    fun isSendBirdUser(
        success: (results: SendBirdResponse) -> Unit,
        failed: (msg: String) -> Unit
    ) {
        disposable += repository.getSendBirdUser().base()
            .subscribe(
                {
                    val code = it.errorCode ?: ""
                    val result = it.results
                    when {
                        code.isNotEmpty() -> failed(it.errorCodeMsg ?: "Can't found chat id")
                        result != null -> success(result)
                        else -> {}
                    }

                },
                {
                    failed(it.message ?: "Can't found chat id")
                })
    }


    /**
     * onComplete runs before the Prefs writes, and it runs on transport errors too. A response
     * whose serverCode is not SERVER_SUCCESS still clears IS_NEW_PUSH_TOKEN but leaves
     * IS_REGISTERED_TOKEN as it was.
     */
    fun updateServerToken(token: String, onComplete: () -> Unit) {
        disposable += repository.updatePushToken(token).base()
            .subscribe(
                {
                    onComplete()
                    if (it.serverCode == SERVER_SUCCESS) {
                        Prefs.putBoolean(IS_REGISTERED_TOKEN, true)
                    }
                    Prefs.putBoolean(IS_NEW_PUSH_TOKEN, false)
                },
                { onComplete() }
            )
    }

    fun registerToken(token: String, finish: () -> Unit) {
        Timber.d("registerToken =$token")
        // Any state other than OPEN, including connecting or closed, closes the activity with a
        // toast.
        when (SendBird.getConnectionState()) {
            SendBird.ConnectionState.OPEN -> { }
            else -> {
                navigator.showToastAndCloseActivity(R.string.msg_failed_connect_sendbird)
            }
        }
    }

    /**
     * The listener is attached to the Firebase task, so success or failed is called later, once
     * the task finishes.
     */
    fun getFirebaseToken(success: (token: String) -> Unit, failed: () -> Unit) {
        FirebaseInstanceId.getInstance().instanceId
            .addOnCompleteListener(
                OnCompleteListener { task ->
                    if (!task.isSuccessful) {
                        failed()
                        return@OnCompleteListener
                    }

                    // Get new Instance ID token
                    var token = task.result?.token

                    val result = task.result
                    Timber.d("token = $token")
                    // A token of null or "" counts as failure, so success only ever receives a
                    // non-empty string.
                    if (result == null || token == null || token.isEmpty()) {
                        failed()
                        return@OnCompleteListener
                    }
                    success(token)
                })
    }

    /**
     * Hands the downloaded file to success. The overload below, which takes no callback, uploads
     * the file to the chat server instead.
     */
    private fun getCurrentProfile(context: Context, success : (File) -> Unit) {
        disposable += repository.getMyImageAddress().base()
            .subscribe({ it ->
                when (it.serverCode) {
                    SERVER_SUCCESS -> {
                        val result = it.results
                        // The address is reduced to an image id by removing two prefixes in turn.
                        // With displayLanguage en, SERVER_URL + "/latest/android/en/image/abc"
                        // becomes "/latest/android/en/image/abc" and then "abc".
                        var path = result?.path ?: ""
                        if (path.contains(URL.SERVER_URL)) {
                            path = path.replace(URL.SERVER_URL, "")
                        } else {
                            navigator.showToastAndCloseActivity("Not Contain Server Url")
                        }
                        val serverKey = "/latest/android/${displayLanguage}/image/"
                        if (path.contains(serverKey)) {
                            path = path.replace(serverKey, "")
                        } else {
                            navigator.showToastAndCloseActivity("Not Contain Server Url")
                        }
                        // Nested request: the download starts only after the address response has
                        // been parsed, and its subscription joins the same disposable.
                        disposable += repository.getMYImageFromUuid(path)
                            .base()
                            .subscribe({ responseBody ->
                                writeResponseBodyToDisk(responseBody, context, success)
                            },
                                { t ->
                                    navigator.showToastAndCloseActivity(
                                        t.message ?: R.string.error_occur
                                    )
                                })
                    }
                    else -> {
                        navigator.showToastAndCloseActivity(R.string.error_occur)
                    }
                }
            },
                { t ->
                    navigator.showToastAndCloseActivity(t.message ?: R.string.error_occur)
                })
    }
    /**
     * Same lookup and stripping as the overload above; only the final write step differs.
     */
    private fun getCurrentProfile(context: Context) {
        disposable += repository.getMyImageAddress().base()
            .subscribe({ it ->
                when (it.serverCode) {
                    SERVER_SUCCESS -> {
                        val result = it.results
                        var path = result?.path ?: ""
                        if (path.contains(URL.SERVER_URL)) {
                            path = path.replace(URL.SERVER_URL, "")
                        } else {
                            navigator.showToastAndCloseActivity("Not Contain Server Url")
                        }
                        val serverKey = "/latest/android/${displayLanguage}/image/"
                        if (path.contains(serverKey)) {
                            path = path.replace(serverKey, "")
                        } else {
                            navigator.showToastAndCloseActivity("Not Contain Server Url")
                        }
                        // The downloaded body is written to sample.jpg, and the upload to the chat
                        // server starts from there.
                        disposable += repository.getMYImageFromUuid(path)
                            .base()
                            .subscribe({ responseBody ->
                                writeResponseBodyToDisk(responseBody, context)
                            },
                                { t ->
                                    navigator.showToastAndCloseActivity(
                                        t.message ?: R.string.error_occur
                                    )
                                })
                    }
                    else -> {
                        navigator.showToastAndCloseActivity(R.string.error_occur)
                    }
                }
            },
                { t ->
                    navigator.showToastAndCloseActivity(t.message ?: R.string.error_occur)
                })
    }

    /**
     * Returns whether the copy finished, but the caller ignores the result; the outcome reaches
     * the rest of the code only through success or navigator.
     */
    private fun writeResponseBodyToDisk(body: ResponseBody, context : Context, success: (File) -> Unit): Boolean {
        try {
            // Opening FileOutputStream on this fixed name truncates any earlier download, so each
            // call replaces the previous file.
            val file = File(context.filesDir,"abcd.jpg" )

            var inputStream: InputStream? = null
            var outputStream: OutputStream? = null
            var written = false

            try {
                val buffer = ByteArray(4096)

                body.contentLength()

                inputStream = body.byteStream()
                outputStream = FileOutputStream(file)

                // Copies in 4096-byte chunks until read returns -1. A 10,000-byte body takes three
                // writes: 4096, 4096 and 1808 bytes.
                while (true) {
                    val read = inputStream!!.read(buffer)

                    if (read == -1) {
                        break
                    }

                    outputStream.write(buffer, 0, read)
                }

                outputStream.flush()
                // Set only after flush succeeds, so a copy that fails partway never reaches
                // success.
                written = true

                return true
            } catch (e: IOException) {
                navigator.showToastAndCloseActivity(R.string.error_occur)
                return false
            } finally {
                // Either stream may still be null here if byteStream or FileOutputStream threw.
                // Closing in finally releases them on both return paths; only a whole file is
                // handed on.
                inputStream?.close()
                outputStream?.close()
                if (written) success(file)
            }
        } catch (e: IOException) {
            navigator.showToastAndCloseActivity(R.string.error_occur)
            return false
        }

    }
    /**
     * Writes the download to sample.jpg. From finally it then sends the file, once wholly written,
     * as the chat profile image under the current nickname, or "Unknown Nickname" when userInfo or
     * its nickname is null.
     */
    private fun writeResponseBodyToDisk(body: ResponseBody, context : Context): Boolean {
        // Writes to a different file than the other overload, so the two flows do not overwrite
        // each other's download.
        try {
            val file = File(context.filesDir,"sample.jpg" )

            var inputStream: InputStream? = null
            var outputStream: OutputStream? = null
            var written = false

            try {
                val buffer = ByteArray(4096)

                body.contentLength()

                inputStream = body.byteStream()
                outputStream = FileOutputStream(file)

                while (true) {
                    val read = inputStream!!.read(buffer)

                    if (read == -1) {
                        break
                    }

                    outputStream.write(buffer, 0, read)
                }

                outputStream.flush()
                // As in the other overload, the upload below starts only once the whole file has
                // been flushed.
                written = true

                return true
            } catch (e: IOException) {
                navigator.showToastAndCloseActivity(R.string.error_occur)
                return false
            } finally {
                inputStream?.close()
                outputStream?.close()

                if (written) sendBirdManager.updateCurrentUserProfileImage(BangBangApp.userInfo?.nickname ?: "Unknown Nickname", file, {
                    navigator.showToastAndCloseActivity("Failed to upload profile to chat server")
                }, {
                    // The first login is marked done only after the image reaches the chat server,
                    // so a failed upload leaves IS_FIRST_LOGIN unchanged.
                    Prefs.putBoolean(IS_FIRST_LOGIN, false)
                    viewAction.value = INIT_MAIN_VIEW
                })
            }
        } catch (e: IOException) {
            navigator.showToastAndCloseActivity(R.string.error_occur)
            return false
        }

    }

    /**
     * Flowable.just emits one item synchronously on the calling thread, so NOT_NEED_UPDATE is
     * posted right away on each call, with no network request.
     */
    fun checkAppVersion(){
        disposable += Flowable.just("")
                .subscribe{
                    viewAction.value = NOT_NEED_UPDATE
                }
    }
}
