/*
 * Central gateway between the app and its HTTP API: each method forwards its arguments to an
 * ApiService instance and returns the reactive result. Most methods are pass-throughs that also
 * send the shared displayLanguage value, while registration, location, matching-filter and photo
 * methods first assemble a multipart form body. Two service variants come from ApiClient:
 * noneHeaderService handles common codes, registration, PIN login and the version check, and
 * apiService handles everything else. Methods returning Single leave scheduling to the caller,
 * whereas logout, getProductList and uploadPhoto subscribe on the io scheduler before converting
 * to Observable.
 */
package com.synelia.bangbang.repository

import android.graphics.Bitmap

import com.google.firebase.iid.FirebaseInstanceId
import com.pixplicity.easyprefs.library.Prefs
import com.synelia.bangbang.app.BangBangApp
import com.synelia.bangbang.base.BaseResponse
import com.synelia.bangbang.model.CashMain
import com.synelia.bangbang.model.ChatListModelMain
import com.synelia.bangbang.model.Code
import com.synelia.bangbang.model.CommonModel
import com.synelia.bangbang.model.CommonResults
import com.synelia.bangbang.model.HavingCashMain
import com.synelia.bangbang.model.Invite
import com.synelia.bangbang.model.LoginMain
import com.synelia.bangbang.model.MatchMember
import com.synelia.bangbang.model.MatchSuccessMain
import com.synelia.bangbang.model.MemberDataMain
import com.synelia.bangbang.model.MemberDataMainDetail
import com.synelia.bangbang.model.ModifyGetIdealType
import com.synelia.bangbang.model.NotificationMain
import com.synelia.bangbang.model.OpenChatMain
import com.synelia.bangbang.model.ProfileOpenResult
import com.synelia.bangbang.model.ProfileSummaryCommon
import com.synelia.bangbang.model.Register
import com.synelia.bangbang.model.Reward
import com.synelia.bangbang.model.SignUpModel
import com.synelia.bangbang.model.StoreProductMain
import com.synelia.bangbang.model.UpdateIdealType
import com.synelia.bangbang.network.ApiClient
import com.synelia.bangbang.network.ApiService
import com.synelia.bangbang.network.model.CheckAppVersionModel
import com.synelia.bangbang.repository.response.sendbird.SendBirdResponse
import com.synelia.bangbang.repository.response.setting.sms.PermittedItemResponse
import com.synelia.bangbang.repository.response.subscribe.SubscribeResultResponse
import com.synelia.bangbang.repository.results.GetMatchMember
import com.synelia.bangbang.sendbird.model.MyImageMain
import com.synelia.bangbang.ui.bottomsheet.ideal.IdealFilterModel
import com.synelia.bangbang.util.FACEBOOK
import com.synelia.bangbang.util.PUSH_TOKEN
import com.synelia.bangbang.util.Log
import com.synelia.bangbang.util.displayLanguage
import com.synelia.bangbang.util.getUUID
import com.synelia.bangbang.view.main.myinfo.ideal.IdealModifyResult
import com.synelia.bangbang.view.main.myinfo.profile.ProfileModifyResult
import com.synelia.bangbang.view.store.reward.FireReward

import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

import java.io.ByteArrayOutputStream
import java.io.File
import java.net.URI
import java.net.URISyntaxException

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.ResponseBody

import org.joda.time.format.DateTimeFormat

import timber.log.Timber

/**
 * Holds no mutable state of its own, only part-name constants and getters, so its methods can be
 * called from any thread in any order.
 */
object ServiceRepository {
    /**
     * Multipart part names for the OAuth fields, used only by the OAuth overload of register.
     */
    private const val AUTH_TOKENS = "oAuthTokens"
    private const val PROVIDER_IDS = "providerIds"

    /**
     * Re-obtained from ApiClient on every access rather than stored here, so each call goes
     * through whatever service ApiClient returns at that moment.
     */
    private val apiService: ApiService
        get() = ApiClient.getService(ApiService::class.java)

    /**
     * Used for the calls made before or during sign-in: common codes, both register overloads, PIN
     * login and the app version check.
     */
    private val noneHeaderService: ApiService
        get() = ApiClient.getNoneHeaderService(ApiService::class.java)

    fun getCommonCode(): Single<BaseResponse<ArrayList<Code>>>
        = noneHeaderService.commonCode(displayLanguage)

    /**
     * Builds the sign-up form and posts it; all parsing and file setup run synchronously, so a
     * badly formatted birthday or file URI throws here instead of failing the returned Single.
     */
    fun register(register: Register, pinNumber: String, referrer: String): Single<SignUpModel> {
        Timber.d("register request$register")

        val bodyFormData = MultipartBody.Builder()

        bodyFormData.addFormDataPart("nickname", register.nickName)
        // toUpperCase() with no argument uses the device's default locale.
        bodyFormData.addFormDataPart("gender", register.gender.toUpperCase())
        // Reformats the birthday, e.g. "03/25/1990" is parsed as month/day/year and sent as
        // "19900325"; input in any other shape makes Joda throw IllegalArgumentException.
        bodyFormData.addFormDataPart("birthday", DateTimeFormat.forPattern("MM/dd/yyyy")
                .parseDateTime(register.birthday)
                .toString(DateTimeFormat.forPattern("yyyyMMdd")))
        bodyFormData.addFormDataPart("pinNumber", pinNumber)
        bodyFormData.addFormDataPart("phoneNumber", register.phoneNumber)
        // Throws NullPointerException if BangBangApp.instance has not been set yet.
        bodyFormData.addFormDataPart("uuid", getUUID(BangBangApp.instance!!))

        bodyFormData.addFormDataPart("referrer", referrer)
        bodyFormData.addFormDataPart("campaignChannel", register.campaignChannel)

        // If Firebase has no token yet, the token last saved under PUSH_TOKEN in Prefs is sent, or
        // an empty string when none was saved.
        val token = FirebaseInstanceId.getInstance().token
        bodyFormData.addFormDataPart("pushToken", token ?: Prefs.getString(PUSH_TOKEN, ""))
        // All images share the part name "profileImgs", giving one repeated field per image. An
        // empty list sends no image parts.
        for (path in register.profileImages) {
            val file = if (path.startsWith("file://")) File(URI(path)) else File(path)
            val reqFile = RequestBody.create(MediaType.parse("image/jpeg"), file)
            bodyFormData.addFormDataPart("profileImgs", file.name, reqFile)
        }
        return noneHeaderService.register(displayLanguage, bodyFormData.build())
    }

    /**
     * Same form as the PIN-only register plus three OAuth fields; the provider id and token are
     * each sent as one "key=value" string keyed by the FACEBOOK constant, e.g. provider "123"
     * becomes "$FACEBOOK=123".
     */
    fun register(register: Register, pinNumber: String, referrer: String, oAuthType: String, oAuthProvider: String, oAuthToken: String): Single<SignUpModel> {
        Timber.d("register request$register")

        val bodyFormData = MultipartBody.Builder()

        bodyFormData.addFormDataPart("nickname", register.nickName)
        bodyFormData.addFormDataPart("gender", register.gender.toUpperCase())
        bodyFormData.addFormDataPart("birthday", DateTimeFormat.forPattern("MM/dd/yyyy")
                .parseDateTime(register.birthday)
                .toString(DateTimeFormat.forPattern("yyyyMMdd")))
        bodyFormData.addFormDataPart("oAuthType", oAuthType)
        bodyFormData.addFormDataPart(PROVIDER_IDS, "$FACEBOOK=$oAuthProvider")
        bodyFormData.addFormDataPart(AUTH_TOKENS, "$FACEBOOK=$oAuthToken")
        bodyFormData.addFormDataPart("pinNumber", pinNumber)
        bodyFormData.addFormDataPart("phoneNumber", register.phoneNumber)
        bodyFormData.addFormDataPart("uuid", getUUID(BangBangApp.instance!!))

        bodyFormData.addFormDataPart("referrer", referrer)
        bodyFormData.addFormDataPart("campaignChannel", register.campaignChannel)

        val token = FirebaseInstanceId.getInstance().token
        bodyFormData.addFormDataPart("pushToken", token ?: Prefs.getString(PUSH_TOKEN, ""))
        for (path in register.profileImages) {
            val file = if (path.startsWith("file://")) File(URI(path)) else File(path)
            val reqFile = RequestBody.create(MediaType.parse("image/jpeg"), file)
            bodyFormData.addFormDataPart("profileImgs", file.name, reqFile)
        }
        return noneHeaderService.register(displayLanguage, bodyFormData.build())
    }

    fun updatePushToken(token: String): Single<CommonModel> {
        return apiService.pushToken(displayLanguage, token)
    }

    /**
     * Parameters are reordered for the service, which receives the device UUID, then the phone
     * number, then the PIN.
     */
    fun login(pinNumber: String, phoneNumber: String): Single<LoginMain> {
        return noneHeaderService.login(displayLanguage, getUUID(BangBangApp.instance!!), phoneNumber, pinNumber)
    }

    /**
     * Unlike the PIN-only login, both OAuth logins go through apiService, not noneHeaderService.
     */
    fun loginOnlyProvide(pinNumber: String, phoneNumber: String, oAuthType: String, providerId: String, oAuthToken: String): Single<LoginMain> {
        return apiService.loginWithOAuth(displayLanguage, getUUID(BangBangApp.instance!!), phoneNumber, pinNumber, oAuthType, providerId, oAuthToken)
    }

    fun loginOnlyProvide(oAuthType: String, providerId: String, oAuthToken: String): Single<LoginMain> {
        return apiService.loginOnlyOAuth(displayLanguage, getUUID(BangBangApp.instance!!), oAuthType, providerId, oAuthToken)
    }

    /**
     * subscribeOn(io) is applied before toObservable, so the request runs on the io scheduler even
     * if the caller sets no scheduler.
     */
    fun logout(): Observable<CommonModel> {
        return apiService.logout(displayLanguage).subscribeOn(Schedulers.io()).toObservable()
    }

    fun accountPause(): Single<CommonModel> {
        return apiService.accountPause(displayLanguage)
    }

    fun unregister(code: String, desc: String): Single<CommonModel> {
        return apiService.unregister(displayLanguage, code, desc)
    }

    /**
     * Coordinates travel as already formatted strings in a multipart body; no conversion or range
     * check is done here.
     */
    fun updateLatLng(latitude: String, longitude: String): Single<CommonModel> {
        val bodyFormData = MultipartBody.Builder()
        bodyFormData.addFormDataPart("latitude", latitude)
        bodyFormData.addFormDataPart("longitude", longitude)
        return apiService.updateLatLng(displayLanguage, bodyFormData.build())
    }

    fun clearUserSleep(): Single<CommonModel> {
        return apiService.clearUserSleep(displayLanguage)
    }

    fun getMyProfileInfo(): Single<MemberDataMain>
        = apiService.getUserInfo(displayLanguage)

    /**
     * Null lifestyle codes, job and graduation are sent as empty strings, while height is always
     * converted with toString.
     */
    fun uploadProfile(userInfo: MatchMember): Single<BaseResponse<ProfileModifyResult>> {
        return apiService.putUpdateProfile(displayLanguage,
                userInfo.drinkingCode ?: "",
                userInfo.religionCode ?: "",
                userInfo.smokingCode ?: "",
                userInfo.height.toString(),
                userInfo.job ?: "",
                userInfo.graduation ?: "")
    }

    /**
     * Replaces the photo at the given slot; orderNumber is always sent, and an image that is
     * neither Bitmap nor String adds no image part.
     */
    fun modifyProfilePhoto(position: Int, image: Any): Single<CommonModel> {
        Log.d("position $position")
        val bodyFormData = MultipartBody.Builder()

        bodyFormData.addFormDataPart("orderNumber", position.toString())
        if (image is Bitmap) {
            val baos = ByteArrayOutputStream()
            // PNG is lossless, so Android ignores the quality argument of 0.
            image.compress(Bitmap.CompressFormat.PNG, 0, baos)
            val reqFile = RequestBody.create(MediaType.parse("image/png"), baos.toByteArray())
            // The timestamp is read again for the log line, so the logged name can differ by a few
            // milliseconds from the one uploaded.
            bodyFormData.addFormDataPart("image", "img_" + System.currentTimeMillis() + ".png", reqFile)
            Log.d("bitmap file name = img_" + System.currentTimeMillis() + ".png")
        } else if (image is String) {

            val file = if (image.startsWith("file://")) File(URI(image)) else File(image)
            val reqFile = RequestBody.create(MediaType.parse("image/jpeg"), file)
            // A value starting with "@" is sent as the plain text field "@" instead of a file
            // part; the File and RequestBody built above are then never read.
            if (image.startsWith("@")) {
                bodyFormData.addFormDataPart("image", "@")
            } else
                bodyFormData.addFormDataPart("image", file.name, reqFile)
            Log.d("File Name2 = " + file.name)
        }

        return apiService.modifyPhoto(displayLanguage, bodyFormData.build())
    }

    /**
     * A null idealType sends null codes and "0" for both heights; a set object with a null
     * minHeight likewise sends "0".
     */
    fun uploadIdealType(idealType: UpdateIdealType?): Single<BaseResponse<IdealModifyResult>> {
        return apiService.putProfileIdealType(displayLanguage, idealType?.religionCode,
                idealType?.smokingCode, idealType?.drinkingCode,
                (idealType?.minHeight ?: 0).toString(), (idealType?.maxHeight
                ?: 0).toString())
    }

    fun getMemberProfileDetail(memberId: String): Single<MemberDataMainDetail> {
        return apiService.getProfileDetailMember(displayLanguage, memberId)
    }

    fun getMyIdealInfo(): Single<BaseResponse<ModifyGetIdealType>>
        = apiService.getUserIdeal(displayLanguage)

    fun putUseFireIdeal(memberId: Int): Single<CommonModel> {
        return apiService.putFireIdealUse(displayLanguage, memberId)
    }

    fun deleteProfilePhoto(index: Int): Single<CommonModel> {
        return apiService.deleteProfilePhoto(displayLanguage, index)
    }

    fun getProfileSummary(): Single<ProfileSummaryCommon>
        = apiService.getProfileSummary(displayLanguage)

    fun getIsProfileOpened(memberId: Int): Single<BaseResponse<ProfileOpenResult>> {
        return apiService.getIsProfileOpened(displayLanguage, memberId)
    }

    fun openAnotherProfile(memberId: Int): Single<CommonModel> {
        return apiService.openAnotherProfile(displayLanguage, memberId)
    }

    fun getMatchList(lat: String, lng: String): Single<BaseResponse<GetMatchMember>> {
        return apiService.getMatchMemberList(displayLanguage, lat, lng)
    }

    /**
     * A computed property, so every read builds a fresh request rather than reusing a cached
     * result.
     */
    val matchFilter: Single<BaseResponse<IdealFilterModel>>
        get() = apiService.getMatchingFilter(displayLanguage)

    /**
     * The three filter values are sent as decimal strings in a multipart body.
     */
    fun updateMatchingFilter(idealFilterModel: IdealFilterModel): Single<BaseResponse<CommonResults>> {
        val bodyFormData = MultipartBody.Builder()
        bodyFormData.addFormDataPart("radius", idealFilterModel.radius.toString())
        bodyFormData.addFormDataPart("minAge", idealFilterModel.minAge.toString())
        bodyFormData.addFormDataPart("maxAge", idealFilterModel.maxAge.toString())
        return apiService.updateMatchingFilter(displayLanguage, bodyFormData.build())
    }

    fun sendFire(type: String, memberId: Int): Single<CommonModel> {
        return apiService.sendFire(displayLanguage, type, memberId)
    }

    /**
     * Also computed on every read, and always passes 1 as the second argument.
     */
    val successMatchingList: Single<BaseResponse<MatchSuccessMain>>
        get() = apiService.getMatchSuccessList(displayLanguage,1)

    fun getChattingList(): Single<ChatListModelMain>
        = apiService.chattingList(displayLanguage)

    fun openChat(memberId: Int): Single<OpenChatMain> {
        return apiService.openChat(displayLanguage, memberId)
    }

    fun deleteChat(memberId: Int): Single<CommonModel> {
        return apiService.deleteChat(displayLanguage, memberId)
    }

    /**
     * Like logout, scheduled on io before becoming an Observable.
     */
    fun getProductList(): Observable<StoreProductMain> {
        return apiService.getProductList(displayLanguage).subscribeOn(Schedulers.io()).toObservable()
    }

    /**
     * A null timestamp is passed through unchanged to the service.
     */
    fun getNotification(timestamp: String?): Single<NotificationMain> {
        return apiService.getNotificationList(displayLanguage, timestamp)
    }

    fun getCashList(timestamp: Long?): Single<CashMain> {
        return apiService.getCashList(displayLanguage, timestamp)
    }

    fun getHavingCash(): Single<HavingCashMain>
        = apiService.getHavingCash(displayLanguage)

    fun sendReward(): Single<BaseResponse<Invite>> {
        return apiService.inviteReword(displayLanguage)
    }

    fun getMyImageAddress(): Single<MyImageMain>
        = apiService.getMyImageAddress(displayLanguage)

    /**
     * Returns the raw OkHttp ResponseBody, which the caller owns and must close after reading.
     */
    fun getMYImageFromUuid(uuid: String): Single<ResponseBody> {
        return apiService.getImageFromUuid(displayLanguage, uuid)
    }

    fun getAdRewards(): Single<BaseResponse<List<FireReward>>>
        = apiService.getAdRewards(displayLanguage)

    /**
     * Goes through noneHeaderService, like the other calls made before sign-in.
     */
    @Suppress("unused")
    fun checkAppVersion(): Single<BaseResponse<CheckAppVersionModel>> {
        return noneHeaderService.checkAppVersion(displayLanguage)
    }

    @Throws(URISyntaxException::class)
    fun uploadPhoto(pos: Int, image: Any): Observable<CommonModel> {
        val bodyFormData = MultipartBody.Builder()

        bodyFormData.addFormDataPart("orderNumber", pos.toString())
        if (image is Bitmap) {
            val baos = ByteArrayOutputStream()
            image.compress(Bitmap.CompressFormat.PNG, 0, baos)
            val reqFile = RequestBody.create(MediaType.parse("image/png"), baos.toByteArray())
            Log.d("File Name1 = img_" + System.currentTimeMillis() + ".png")
            bodyFormData.addFormDataPart("image", "img_" + System.currentTimeMillis() + ".png", reqFile)
        } else if (image is String) {
            Log.d("File Name22 = $image")
            val file = if (image.startsWith("file://")) File(URI(image)) else File(image)

            val reqFile = RequestBody.create(MediaType.parse("image/jpeg"), file)
            Log.d("File Name2 = " + file.name)
            // The "@" branch sends a text field rather than the file, so the caller can send a
            // marker value instead of image data.
            if (image.startsWith("@")) {
                bodyFormData.addFormDataPart("image", "@")
            } else {
                bodyFormData.addFormDataPart("image", file.name, reqFile)
            }
        }

        return apiService.modifyPhoto(displayLanguage, bodyFormData.build())
                .subscribeOn(Schedulers.io()).toObservable()
    }

    /**
     * The only method here that sends no displayLanguage; it takes a full URL and returns the
     * service's Observable without adding a scheduler.
     */
    fun getRedirectionImage(url: String): Observable<ResponseBody> {
        return apiService.getImageFromRedirectionUrl(url)
    }

    fun getSubscribeInfo(): Single<BaseResponse<List<SubscribeResultResponse>>> {
        return apiService.getSubscribeInfo(displayLanguage)
    }

    fun getSendBirdUser() : Single<BaseResponse<SendBirdResponse>>{
        return apiService.getSendBirdUser(displayLanguage)
    }

    /**
     * memberId is a String here, while most other member calls take an Int.
     */
    fun report(memberId: String, code: String, comment:String) : Single<BaseResponse<CommonModel>>{
        return apiService.postSendReport(displayLanguage,memberId,code,comment)
    }

    fun getReward(): Single<BaseResponse<List<Reward>>> {
        return apiService.getReward(displayLanguage)
    }

    fun getPermit(): Single<BaseResponse<List<PermittedItemResponse>>> {
        return apiService.getPermits(displayLanguage)
    }

    /**
     * The group and code pair selects the setting and permitted is its new on/off value; the
     * result body is untyped (Any).
     */
    fun setPermit(group: String, code: String, permitted: Boolean): Single<BaseResponse<Any>> {
        return apiService.setPermit(displayLanguage,group, code, permitted)
    }
}
