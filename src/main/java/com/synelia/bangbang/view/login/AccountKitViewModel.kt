/*
 * Drives the login screen: click handlers post a short tag string to livedata, and the login
 * methods call the repository, store the returned access token, member id and status in Prefs, and
 * report outcomes through navigator. Every request is added to disposable from BaseViewModel and
 * handled in subscribe callbacks, so navigator must be set before any request completes. When
 * login reports an unregistered member, getRegisterInfo turns the social profile in resultMap into
 * a Register, converting each profile picture to a local file before handing the Register over
 * through a callback. initGlobalVariable clears the per-attempt state between attempts.
 */
package com.synelia.bangbang.view.login

import android.content.Context
import android.util.Log
import android.view.View
import androidx.lifecycle.MutableLiveData
import com.bumptech.glide.Glide
import com.pixplicity.easyprefs.library.Prefs
import com.synelia.bangbang.app.BangBangApp
import com.synelia.bangbang.base.BaseViewModel
import com.synelia.bangbang.extensions.base
import com.synelia.bangbang.model.Register
import com.synelia.bangbang.network.ApiClient
import com.synelia.bangbang.network.ApiManager
import com.synelia.bangbang.network.ApiService
import com.synelia.bangbang.repository.ServiceRepository
import com.synelia.bangbang.social.impl.UserInfoType
import com.synelia.bangbang.util.ACCESS_TOKEN
import com.synelia.bangbang.util.ERROR_LOGIN
import com.synelia.bangbang.util.FACEBOOK_SAND_BOX_URL
import com.synelia.bangbang.util.MEMBER_ID
import com.synelia.bangbang.util.SERVER_SUCCESS
import com.synelia.bangbang.util.getUUID
import com.synelia.bangbang.util.onBitmapToFile
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.util.UUID
import okhttp3.ResponseBody
import timber.log.Timber

class AccountKitViewModel : BaseViewModel() {
    private val repository: ServiceRepository = ServiceRepository

    var facebookProviderId : String? = null
    var facebookAuthToken : String? = null

    var accountKitProviderId : String? = null
    var accountKitAuthToken : String? = null

    var phoneNumber : String? = null
    var pinNumber: String? = null
    /**
     * Social profile fields keyed by UserInfoType; login passes it to getRegisterInfo, which reads
     * PROFILE_PICTURE as a list of image URLs and NICKNAME as the nickname.
     */
    var resultMap : Map<UserInfoType, Any?>? = null
    var register : Register?  = null

    private val loadRedirectionSubject = PublishSubject.create<String>()

    private val goToRegister = PublishSubject.create<Register>()

    /**
     * Must be assigned before any request result arrives, since every callback below calls it;
     * reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var navigator: LoginNavigator

    var providerId : String = ""
    /**
     * Created on first access; each click handler below writes a different tag ("test", "fb",
     * "email", "phone", "account_phone") for the observer to branch on.
     */
    val livedata: MutableLiveData<String> by lazy { MutableLiveData<String>() }

    fun testLogin(view : View) {
        livedata.value = "test"
    }

    fun facebookLogin() {
        livedata.value = "fb"
    }

    fun emailLogin(view : View) {
        livedata.value = "email"
    }

    fun phoneLogin(view : View) {
        livedata.value = "phone"
    }

    fun accountphone(view : View) {
        livedata.value = "account_phone"
    }

    /**
     * Clears the per-attempt identity and profile state; pinNumber and providerId keep their
     * values.
     */
    fun initGlobalVariable() {
        facebookProviderId = null
        facebookAuthToken = null
        accountKitProviderId = null
        accountKitAuthToken = null
        phoneNumber = null
        resultMap = null
        register = null
    }

    /**
     * Fetches the signed-in member's profile; on SERVER_SUCCESS the full results go to the app
     * instance and the profile part to the static userInfo before navigator is told, otherwise a
     * non-empty server message is shown. Network or parse failures go to ApiManager.errorToast.
     */
    fun getUserInfo() {
            disposable += repository.getMyProfileInfo().base().subscribe ( {
                when(it.serverCode)
                {
                   SERVER_SUCCESS -> {
                        BangBangApp.instance?.setUserInfo(it?.results)
                        BangBangApp.userInfo = it?.results?.profile

                        navigator.onGetUserInfoResult(LoginNavigator.SUCCESS_GET_USER_INFO_LOGIN)
                    }
                    else -> {
                        if(it.serverMsg.isNotEmpty()) {
                            navigator.showMessage(it.serverMsg)
                        }
                    }
                }
            }, {  throwable -> ApiManager.errorToast(throwable) })
    }

    /**
     * Logs in with phone and PIN. A success server code with a null or empty errorCode counts as
     * signed in, a non-empty errorCode is inspected below, and a non-success server code shows a
     * message and reports FAILED_LOGIN.
     */
    fun login(context: Context, pinNumber: String, phoneNumber: String, isFacebook: Boolean) {
            disposable += repository.login(pinNumber = pinNumber, phoneNumber = phoneNumber).base().subscribe ( {
                when(it.serverCode)
                {
                    SERVER_SUCCESS -> {
                        // Elvis binds tighter than >, so the test reads (length ?: 0) > 0: a null
                        // errorCode gives 0 and falls to the else branch, while "ERR0051" gives 7
                        // and is matched below.
                        when{
                            (it?.errorCode)?.length ?: 0 > 0 -> {
                                when(it.errorCode){
                                    // member not registered yet
                                    "ERR0051" -> {
                                        // navigator is called only once the Register is complete,
                                        // which can be after image downloads and on a background
                                        // thread.
                                        getRegisterInfo(context, phoneNumber, pinNumber, resultMap) { register ->
                                            navigator.goRegister(register, isFacebook)
                                        }
                                    }
                                    else -> {
                                        // Any other error code shows the server's message or
                                        // ERROR_LOGIN, and onLoginResult is not called in this
                                        // case.
                                        showMessageIsNotEmpty(it.errorCodeMsg, ERROR_LOGIN)
                                    }
                                }
                            }
                            else -> {
                                // A null memberId is stored as 0 and a null statusCode as
                                // "STA001", so later Prefs reads find a value for these keys.
                                Prefs.putString(ACCESS_TOKEN, it?.results?.accessToken)
                                Prefs.putInt(MEMBER_ID, it?.results?.memberId ?: 0)
                                Prefs.putString("UserStatus", it?.results?.statusCode ?: "STA001")

                                navigator.onLoginResult(LoginNavigator.SUCCESS_LOGIN_FACEBOOK)
                            }
                        }
                    }
                    else -> {
                        showMessageIsNotEmpty(it.errorCodeMsg, ERROR_LOGIN)
                        navigator.onLoginResult(LoginNavigator.FAILED_LOGIN)
                    }
                }
            }, {  throwable -> ApiManager.errorToast(throwable) })
    }

    /**
     * Logs in with the social provider token alone; success and failure are handled as in login,
     * but the unregistered case goes to goSmsFacebookNoRegisted instead of building a Register.
     */
    fun loginWithFacebookOnly(oAuthType: String, providerId: String, oAuthToken: String) {
            disposable += repository.loginOnlyProvide(oAuthType = oAuthType, providerId = providerId, oAuthToken = oAuthToken).base().subscribe ( {
                when(it.serverCode)
                {
                    SERVER_SUCCESS -> {
                        when{
                            (it?.errorCode)?.length ?: 0 > 0 -> {
                                when(it.errorCode){
                                    // member not registered yet
                                    "ERR0051" -> {
                                        navigator.goSmsFacebookNoRegisted()
                                    }
                                    else -> {
                                        showMessageIsNotEmpty(it.errorCodeMsg, ERROR_LOGIN)
                                    }
                                }
                            }
                            else -> {
                                Prefs.putString(ACCESS_TOKEN, it?.results?.accessToken)
                                Prefs.putInt(MEMBER_ID, it?.results?.memberId ?: 0)
                                Prefs.putString("UserStatus", it?.results?.statusCode ?: "STA001")

                                navigator.onLoginResult(LoginNavigator.SUCCESS_LOGIN_FACEBOOK)
                            }
                        }
                        
                    }
                    else -> {
                        showMessageIsNotEmpty(it.errorCodeMsg, ERROR_LOGIN)
                        navigator.onLoginResult(LoginNavigator.FAILED_LOGIN)
                    }
                }
            }, {  throwable -> ApiManager.errorToast(throwable) })
    }

    /**
     * Same request as the overload above with PIN and phone added; here the unregistered case goes
     * to goSmsLogin.
     */
    fun loginWithFacebookOnly(pinNumber: String, phoneNumber: String, oAuthType: String, providerId: String, oAuthToken: String) {
        disposable += repository.loginOnlyProvide(pinNumber = pinNumber, phoneNumber = phoneNumber, oAuthType = oAuthType, providerId = providerId, oAuthToken = oAuthToken).base().subscribe ( {
            when(it.serverCode)
            {
                SERVER_SUCCESS -> {
                    when{
                        (it?.errorCode)?.length ?: 0 > 0 -> {
                            when(it.errorCode){
                                // member not registered yet
                                "ERR0051" -> {
                                    navigator.goSmsLogin()
                                }
                                else -> {
                                    showMessageIsNotEmpty(it.errorCodeMsg, ERROR_LOGIN)
                                }
                            }
                        }
                        else -> {
                            Prefs.putString(ACCESS_TOKEN, it?.results?.accessToken)
                            Prefs.putInt(MEMBER_ID, it?.results?.memberId ?: 0)
                            Prefs.putString("UserStatus", it?.results?.statusCode ?: "STA001")

                            navigator.onLoginResult(LoginNavigator.SUCCESS_LOGIN_FACEBOOK)
                        }
                    }
                }
                else -> {
                    showMessageIsNotEmpty(it.errorCodeMsg, ERROR_LOGIN)
                    navigator.onLoginResult(LoginNavigator.FAILED_LOGIN)
                }
            }
        }, {  throwable -> ApiManager.errorToast(throwable) })
    }

    /**
     * Builds a Register from the social profile and passes it to finish. Each picture URL becomes
     * a local bitmap file: URLs with the sandbox prefix are fetched through a service rooted at
     * FACEBOOK_SAND_BOX_URL and saved to disk first, others are loaded by Glide directly. finish
     * may therefore run on a background thread.
     */
    fun getRegisterInfo(context: Context, phoneNumber: String, pinNumber: String, infoMap: Map<UserInfoType, Any?>?, finish: (Register) -> Unit) {
        if(infoMap != null){
            val imageFilePath = arrayListOf<String>()
            val profileImages = (infoMap[UserInfoType.PROFILE_PICTURE]) as ArrayList<String>
            val nickname = (infoMap[UserInfoType.NICKNAME]).toString()

            // With no pictures, finish is called at once with an empty image list. A null map
            // instead gets an empty list and an empty nickname.
            if(profileImages.size == 0){
                finish(Register(nickname, "", "", arrayListOf(), getUUID(context), "", "", "", "", phoneNumber, pinNumber, ""))
                return
            }

            // The stream runs on the io scheduler because Glide's submit().get() below blocks
            // until the bitmap is decoded, which must stay off the main thread.
            disposable += Observable.fromIterable(profileImages).subscribeOn(Schedulers.io()).subscribe({
                if(it.startsWith(FACEBOOK_SAND_BOX_URL)) {
                    Timber.d("Start with $FACEBOOK_SAND_BOX_URL")
                    // The prefix is stripped, so only the remaining path is requested against the
                    // base URL given to getNormalService.
                    disposable += ApiClient.getNormalService(FACEBOOK_SAND_BOX_URL, ApiService::class.java).getImageFromRedirectionUrl(it.replace(FACEBOOK_SAND_BOX_URL, "")).subscribe({ result ->
                        val path = writeResponseBodyToDisk(result, context)
                        val bitmap = Glide.with(context).asBitmap().load(path).submit()
                        val file = onBitmapToFile(bitmap.get())
                        val absolutePath = file.absolutePath + "/" + file.absoluteFile
                        val uri = file.toString()

                        // Example: with two pictures, the first add leaves size 1 against 2 and
                        // nothing happens; the second makes 2 == 2 and the Register is built with
                        // both paths.
                        imageFilePath.add(uri)

                        // finish fires only when every image has produced a file, so it runs at
                        // most once; if any download or decode fails, the count stays short and
                        // finish is never called, and the error is shown instead.
                        if (profileImages.size == imageFilePath.size) {
                            val register = Register(nickname, "", "", imageFilePath, getUUID(context), "", "", "", "", phoneNumber, pinNumber, "")
                            finish(register)
                        }
                        Log.d("abpath", path)
                        Log.d("path", uri)
                    }, { throwable ->
                        Log.d("image parsing error", "image parsing error")
                        // This runs on the io thread; a toast needs the main one.
                        AndroidSchedulers.mainThread().scheduleDirect { ApiManager.errorToast(throwable) }
                    })
                }else{
                    Timber.d("Not Contain Url = $it")
                    val bitmap = Glide.with(context).asBitmap().load(it).submit()
                    val file = onBitmapToFile(bitmap.get())
                    val absolutePath = file.absolutePath + "/" + file.absoluteFile
                    val uri = file.toString()

                    // imageFilePath is shared by both branches, so the count check covers
                    // downloaded and directly loaded pictures together.
                    imageFilePath.add(uri)

                    if (profileImages.size == imageFilePath.size) {
                        val register = Register(nickname, "", "", imageFilePath, getUUID(context), "", "", "", "", phoneNumber, pinNumber, "")
                        finish(register)
                    }
                    Log.d("path", uri)
                }
            }, { throwable ->
                // A picture that fails ends the stream before finish; the user is told.
                Log.d("thorwable?", throwable.message)
                AndroidSchedulers.mainThread().scheduleDirect { ApiManager.errorToast(throwable) }
            }, {
                // Completion of the outer stream only means every URL was dispatched; sandbox
                // downloads may still be pending, so finish is not called here.
                Log.d("Complete?", "Complete")
                Log.d("profileImages?", imageFilePath.size.toString())
                Log.d("nickName?", nickname)
            })
        }else{
            val register = Register("", "", "", arrayListOf(), getUUID(context),"","","","", phoneNumber, pinNumber,"")
            finish(register)
        }
    }

    /**
     * Copies the response body into a new randomly named .jpg in the app's files directory, 4096
     * bytes at a time, and returns its absolute path. Example: a 10,000-byte body is read as 4096,
     * 4096 and 1808 bytes, then read returns -1 and the loop ends. contentLength only feeds the
     * progress log and is -1 when the length is unknown.
     */
    private fun writeResponseBodyToDisk(body: ResponseBody, context: Context): String {
        return try {
            val imageFile = File(context.filesDir, UUID.randomUUID().toString()+".jpg")

            var inputStream: InputStream? = null
            var outputStream: OutputStream? = null

            try {
                val buffer = ByteArray(4096)

                val fileSize = body.contentLength()
                var fileSizeDownloaded: Long = 0

                inputStream = body.byteStream()
                outputStream = FileOutputStream(imageFile)

                while (true) {
                    val read = inputStream!!.read(buffer)

                    if (read == -1) {
                        break
                    }

                    outputStream!!.write(buffer, 0, read)

                    fileSizeDownloaded += read.toLong()

                    Log.d("File Download: ",   "$fileSizeDownloaded of $fileSize")
                }

                outputStream!!.flush()

            } catch (e: IOException) {
            } finally {
                // Both streams are closed here whether the copy finished or threw.
                inputStream?.close()
                outputStream?.close()
            }
            imageFile.absolutePath
        } catch (e: IOException) {
            ""
        }

    }

    /**
     * Example: an empty errorMessage shows configMessage, which is ERROR_LOGIN at every call here;
     * a non-empty server message is shown as it is.
     */
    private fun showMessageIsNotEmpty(errorMessage: String, configMessage: String){
        navigator.showMessage(if(errorMessage.isNotEmpty()) errorMessage else configMessage)
    }
}
