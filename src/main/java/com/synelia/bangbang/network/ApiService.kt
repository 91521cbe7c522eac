/*
 * Declares the app's server calls as a Retrofit interface. Each method becomes one HTTP request:
 * {lang} and any other path parameters are substituted into the URL, and inputs go mostly in
 * custom request headers, with some in form fields, query parameters or prebuilt RequestBody
 * bodies. Every call returns an RxJava Single, or an Observable for one call, so no request is
 * sent until it is subscribed. The reply is parsed into the declared model type by the Retrofit
 * instance's converter, often wrapped in BaseResponse. Several paths are shared by two or three
 * methods, and only the HTTP verb tells those actions apart.
 */
package com.synelia.bangbang.network

import com.synelia.bangbang.base.BaseResponse
import com.synelia.bangbang.model.CashMain
import com.synelia.bangbang.model.ChatListModelMain
import com.synelia.bangbang.model.Code
import com.synelia.bangbang.model.CommonCodeMain
import com.synelia.bangbang.model.CommonModel
import com.synelia.bangbang.model.CommonResults
import com.synelia.bangbang.model.HavingCashMain
import com.synelia.bangbang.model.Invite
import com.synelia.bangbang.model.LoginMain
import com.synelia.bangbang.model.MatchSuccessMain
import com.synelia.bangbang.model.MemberDataMain
import com.synelia.bangbang.model.MemberDataMainDetail
import com.synelia.bangbang.model.ModifyGetIdealType
import com.synelia.bangbang.model.NotificationMain
import com.synelia.bangbang.model.OpenChatMain
import com.synelia.bangbang.model.ProfileOpenResult
import com.synelia.bangbang.model.ProfileSummaryCommon
import com.synelia.bangbang.model.Reward
import com.synelia.bangbang.model.SignUpModel
import com.synelia.bangbang.model.StoreProductMain
import com.synelia.bangbang.network.model.CheckAppVersionModel
import com.synelia.bangbang.repository.response.account.SendSmsResponse
import com.synelia.bangbang.repository.response.sendbird.SendBirdResponse
import com.synelia.bangbang.repository.response.setting.sms.PermittedItemResponse
import com.synelia.bangbang.repository.response.subscribe.SubscribeResultResponse
import com.synelia.bangbang.repository.results.GetMatchMember
import com.synelia.bangbang.sendbird.model.MyImageMain
import com.synelia.bangbang.ui.bottomsheet.ideal.IdealFilterModel
import com.synelia.bangbang.view.main.myinfo.ideal.IdealModifyResult
import com.synelia.bangbang.view.main.myinfo.profile.ProfileModifyResult
import com.synelia.bangbang.view.store.reward.FireReward

import io.reactivex.Observable
import io.reactivex.Single

import java.util.ArrayList

import okhttp3.RequestBody
import okhttp3.ResponseBody

import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Url

/**
 * Retrofit builds the implementation from the annotations alone, so the path strings, header names
 * and field names must match the server exactly. Paths without a leading slash resolve relative to
 * the base URL's path, while those with one start from the host root. The two forms give the same
 * URL only when the base URL ends at the host.
 */
interface ApiService {

    /**
     * 1. 인증, 계정 관련 API
     */
    @POST("/latest/android/{lang}/facebook/signup/member")
    fun register(@Path("lang") lang: String, @Body requestBody: RequestBody): Single<SignUpModel>

    /**
     * The token travels as a header value, and OkHttp rejects header values with characters
     * outside printable ASCII by throwing before anything is sent.
     */
    @PUT("/latest/android/{lang}/update/member/pushToken")
    fun pushToken(
        @Path("lang") lang: String,
        @Header("pushToken") pushToken: String
    ): Single<CommonModel>


    /**
     * The nickname is sent as a header rather than a query parameter, so the printable-ASCII limit
     * on OkHttp header values applies to it.
     */
    @GET("/latest/android/{lang}/member/check/nickname")
    fun checkNickName(@Path("lang") lang: String, @Header("nickname") nickname: String): Single<CommonCodeMain>

    /**
     * login, loginWithOAuth and loginOnlyOAuth all hit this same GET endpoint. They differ only in
     * which headers they attach: phone and PIN here, phone and PIN plus the three OAuth headers,
     * or the OAuth headers with just the uuid.
     */
    @GET("/latest/android/{lang}/member/login")
    fun login(
        @Path("lang") lang: String,
        @Header("uuid") uuId: String,
        @Header("phoneNumber") phoneNumber: String,
        @Header("pinNumber") pinNumber: String
    ): Single<LoginMain>

    /**
     * Sends everything login sends plus oAuthType, providerId and oAuthToken in the same request.
     */
    @GET("/latest/android/{lang}/member/login")
    fun loginWithOAuth(
        @Path("lang") lang: String,
        @Header("uuid") uuId: String,
        @Header("phoneNumber") phoneNumber: String,
        @Header("pinNumber") pinNumber: String,
        @Header("oAuthType") oAuthType: String,
        @Header("providerId") providerId: String,
        @Header("oAuthToken") oAuthToken: String
    ): Single<LoginMain>

    /**
     * Omits phoneNumber and pinNumber entirely, so only uuid and the OAuth triple identify the
     * member.
     */
    @GET("/latest/android/{lang}/member/login")
    fun loginOnlyOAuth(
        @Path("lang") lang: String,
        @Header("uuid") uuId: String,
        @Header("oAuthType") oAuthType: String,
        @Header("providerId") providerId: String,
        @Header("oAuthToken") oAuthToken: String
    ): Single<LoginMain>

    /**
     * Takes no member identifier, so any session identity must come from headers the HTTP client
     * adds outside this interface.
     */
    @GET("/latest/android/{lang}/member/logout")
    fun logout(@Path("lang") lang: String): Single<CommonModel>

    // 주변 유저 리스트.
    @GET("/latest/android/{lang}/match/members")
    fun getMatchMemberList(@Path("lang") lang: String, @Header("lat") lat: String, @Header("lng") lng: String): Single<BaseResponse<GetMatchMember>>

    // 위치 정보 업데이트
    @POST("latest/android/{lang}/member/coordinates")
    fun updateLatLng(@Path("lang") lang: String, @Body requestBody: RequestBody): Single<CommonModel>

    /**
     * 3. 매칭 API
     */

    // 내 이미지 주소 조회
    @GET("/latest/android/{lang}/image")
    fun getMyImageAddress(@Path("lang") lang: String): Single<MyImageMain>

    // 프로필 정보 API
    @GET("/latest/android/{lang}/profile/{memberId}/info")
    fun getProfileDetailMember(
        @Path("lang") lang: String,
        @Path("memberId") memberId: String
    ): Single<MemberDataMainDetail>


    // 파이어 전송 API
    @PUT("/latest/android/{lang}/fire/send")
    fun sendFire(
        @Path("lang") lang: String,
        @Header("sendCode") sendCode: String,
        @Header("receiveMemberId") memberId: Int
    ): Single<CommonModel>

    // 파이어 응답 API
    @PUT("/latest/android/{lang}/fire/response")
    fun responseFire(
        @Path("lang") lang: String,
        @Header("receiveCode") sendCode: String,
        @Header("sendMemberId") memberId: String
    ): Single<CommonModel>

    // 매칭 성공 목록 조회 API

    @GET("/latest/android/{lang}/fire/success/list")
    fun getMatchSuccessList(@Path("lang") lang: String, @Header("page") page: Int): Single<BaseResponse<MatchSuccessMain>>

    /**
     * 4. 쇼핑 API
     */

    @GET("/latest/android/{lang}/product/list")
    fun getProductList(@Path("lang") lang: String): Single<StoreProductMain>

    /**
     * 5. 채팅 API
     */
    @DELETE("/latest/android/{lang}/chatting")
    fun deleteChat(@Path("lang") lang: String, @Header("memberId") memberId: Int): Single<CommonModel>

    /**
     * deleteChat, chattingList and openChat share the chatting path. DELETE removes, GET lists and
     * PUT opens, and the memberId header picks the other member for DELETE and PUT.
     */
    @GET("/latest/android/{lang}/chatting")
    fun chattingList(@Path("lang") lang: String): Single<ChatListModelMain>

    /**
     * The Int memberId is turned into its decimal text for the header, so 42 is sent as the value
     * 42.
     */
    @PUT("/latest/android/{lang}/chatting")
    fun openChat(@Path("lang") lang: String, @Header("memberId") memberId: Int): Single<OpenChatMain>

    /**
     * 6. 나의 정보 저장하는 API 보기 수정.
     */
    // 회원 탈퇴.
    @DELETE("/latest/android/{lang}/member")
    fun unregister(
        @Path("lang") lang: String, @Header("leaveCauseCode") leaveCauseCode: String,
        @Header("leaveCauseDesc") leaveCauseDesc: String
    ): Single<CommonModel>

    // 회원 정보 가져오기
    @GET("/latest/android/{lang}/profile")
    fun getUserInfo(@Path("lang") lang: String): Single<MemberDataMain>

    // 사진 변경
    @POST("/latest/android/{lang}/profile/modify/photo")
    fun modifyPhoto(@Path("lang") lang: String, @Body requestBody: RequestBody): Single<CommonModel>

    // 나의 이상형 조회 및 변경
    @GET("/latest/android/{lang}/profile/idealType")
    fun getUserIdeal(@Path("lang") lang: String): Single<BaseResponse<ModifyGetIdealType>>

    /**
     * The three code headers are nullable, and Retrofit leaves out a header whose value is null.
     * The server therefore receives only the codes that were set, while both height bounds are
     * always sent.
     */
    @PUT("/latest/android/{lang}/profile/idealType")
    fun putProfileIdealType(
        @Path("lang") lang: String,
        @Header("religionCode") religionCode: String?,
        @Header("smokingCode") smokingCode: String?,
        @Header("drinkingCode") drinkingCode: String?,
        @Header("minHeight") minHeight: String,
        @Header("maxHeight") maxHeight: String
    ): Single<BaseResponse<IdealModifyResult>>

    // 내 정보 변경
    @PUT("/latest/android/{lang}/profile")
    fun putUpdateProfile(
        @Path("lang") lang: String,
        @Header("drinkingCode") drinkingCode: String,
        @Header("religionCode") religionCode: String,
        @Header("smokingCode") smokingCode: String,
        @Header("height") height: String,
        @Header("job") job: String,
        @Header("graduation") graduation: String
    ): Single<BaseResponse<ProfileModifyResult>>

    // 계정 휴면
    @PUT("/latest/android/{lang}/member/hold")
    fun accountPause(@Path("lang") lang: String): Single<CommonModel>


    /**
     * Shares the member/hold path with accountPause, and the verb alone selects the action: PUT
     * for accountPause, DELETE here.
     */
    @DELETE("/latest/android/{lang}/member/hold")
    fun clearUserSleep(@Path("lang") lang: String): Single<CommonModel>


    /**
     * The body must already be encoded by the caller. okhttp3.RequestBody written out in full is
     * the same type as the imported RequestBody.
     */
    @POST("latest/android/{lang}/match/filter")
    fun updateMatchingFilter(
        @Path("lang") lang: String,
        @Body requestBody: okhttp3.RequestBody
    ): Single<BaseResponse<CommonResults>>


    /**
     * Same path as updateMatchingFilter but with a leading slash, so the two resolve to the same
     * URL only when the base URL has no path of its own.
     */
    @GET("/latest/android/{lang}/match/filter")
    fun getMatchingFilter(@Path("lang") lang: String): Single<BaseResponse<IdealFilterModel>>


    /**
     * 7. 공통 기능 API
     */
    @GET
    fun getImageFromRedirectionUrl(@Url url: String): Observable<ResponseBody>

    /**
     * Returns the raw bytes as a ResponseBody, which holds the connection until the caller reads
     * it fully or closes it.
     */
    @GET("/latest/android/{lang}/image/{uuid}")
    fun getImageFromUuid(@Path("lang") lang: String, @Path("uuid") uuid: String): Single<ResponseBody>


    /**
     * Fetches the full code list in one call with no paging, wrapped in BaseResponse.
     */
    @GET("/latest/android/{lang}/common/code/list")
    fun commonCode(
        @Path("lang") lang: String
    ): Single<BaseResponse<ArrayList<Code>>>

    /**
     * POST with no body or fields, so Retrofit sends an empty request body. It shares its path
     * with getReward, which reads it with GET.
     */
    @POST("latest/android/{lang}/reward")
    fun inviteReword(
        @Path("lang") lang: String
    ): Single<BaseResponse<Invite>>


    /**
     * 8. 설정 API
     */
    @GET("/latest/android/{lang}/notification/list")
    fun getNotificationList(
        @Path("lang") lang: String,
        @Query("from") from: String?
    ): Single<NotificationMain>

    /**
     * Yields a list of FireReward inside BaseResponse with no paging or filter parameters.
     */
    @GET("/latest/android/{lang}/ad")
    fun getAdRewards(
        @Path("lang") lang: String
    ): Single<BaseResponse<List<FireReward>>>


    /**
     * 신고하기
     */
    @FormUrlEncoded
    @POST("latest/android/{lang}/report")
    fun postSendReport(
        @Path("lang") lang: String,
        @Field("targetMemberId") memberId: String,
        @Field("code") codeId: String,
        @Field("comment") comment: String
    ): Single<BaseResponse<CommonModel>>


    /**
     * 결재건 관련
     */
    @GET("/latest/android/{lang}/cash/list")
    fun getCashList(
        @Path("lang") lang: String,
        @Query("from") from: Long?
    ): Single<CashMain>

    /**
     * Returns only the current balance model, whereas getCashList on the cash/list path pages
     * history using the nullable from query.
     */
    @GET("/latest/android/{lang}/cash")
    fun getHavingCash(
        @Path("lang") lang: String
    ): Single<HavingCashMain>

    /**
     * GET on the subscription path reads the list, while sendSubscribePurchaseToken POSTs to the
     * same path.
     */
    @GET("latest/android/{lang}/subscription")
    fun getSubscribeInfo(
        @Path("lang") lang: String
    ): Single<BaseResponse<List<SubscribeResultResponse>>>


    @FormUrlEncoded
    @POST("latest/android/{lang}/subscription")
    fun sendSubscribePurchaseToken(
        @Path("lang") lang: String,
        @Field("token") token: String,
        @Field("subscriptionKey") subscribeKey: String
    ): Single<BaseResponse<Any>>

    /**
     * The memberId goes into the path, so 7 gives profile/7/ideal.
     */
    @PUT("/latest/android/{lang}/profile/{memberId}/ideal")
    fun putFireIdealUse(
        @Path("lang") lang: String,
        @Path("memberId") memberId: Int
    ): Single<CommonModel>


    /**
     * Carries only lang, so the summary is for the caller's own session.
     */
    @GET("latest/android/{lang}/profile/summary")
    fun getProfileSummary(@Path("lang") lang: String): Single<ProfileSummaryCommon>

    /**
     * Shares its path with getIsProfileOpened: PUT here performs the open, and GET reads back a
     * ProfileOpenResult.
     */
    @PUT("latest/android/{lang}/profile/{memberId}/info/open")
    fun openAnotherProfile(
        @Path("lang") lang: String,
        @Path("memberId") memberId: Int
    ): Single<CommonModel>

    /**
     * Read-only counterpart of openAnotherProfile on the same path.
     */
    @GET("latest/android/{lang}/profile/{memberId}/info/open")
    fun getIsProfileOpened(
        @Path("lang") lang: String,
        @Path("memberId") memberId: Int
    ): Single<BaseResponse<ProfileOpenResult>>


    /**
     * Selects the photo by its order number in the path, so 2 gives profile/photo/2.
     */
    @DELETE("latest/android/{lang}/profile/photo/{orderNumber}")
    fun deleteProfilePhoto(
        @Path("lang") lang: String,
        @Path("orderNumber") orderNumber: Int
    ): Single<CommonModel>


    /**
     * GET counterpart of the POST in inviteReword on the same reward path.
     */
    @GET("latest/android/{lang}/reward")
    fun getReward(
        @Path("lang") lang: String
    ): Single<BaseResponse<List<Reward>>>

    /**
     * Only lang is sent, so the reply depends on the language path segment and the session alone.
     */
    @GET("latest/android/{lang}/version")
    fun checkAppVersion(@Path("lang") lang: String): Single<BaseResponse<CheckAppVersionModel>>

    /**
     * Parses the reply into SendBirdResponse inside BaseResponse.
     */
    @GET("latest/android/{lang}/sendbird")
    fun getSendBirdUser(@Path("lang") lang: String): Single<BaseResponse<SendBirdResponse>>

    /**
     * getSms and sendSms share the sms path. GET puts phoneNumber in the URL query, while POST
     * sends phoneNumber and pinNumber as form fields.
     */
    @GET("latest/android/{lang}/sms")
    fun getSms(@Path("lang") lang: String, @Query("phoneNumber") phoneNumber: String): Single<BaseResponse<SendSmsResponse>>

    @POST("latest/android/{lang}/sms")
    @FormUrlEncoded
    fun sendSms(
        @Path("lang") lang: String,
        @Field("phoneNumber") phoneNumber: String,
        @Field("pinNumber") pinNumber: String
    ): Single<BaseResponse<Any>>

    /**
     * By default the Boolean is written as its text, true or false, in the form body.
     */
    @POST("latest/android/{lang}/permit")
    @FormUrlEncoded
    fun setPermit(
        @Path("lang") lang: String,
        @Field("group") group: String,
        @Field("code") code: String,
        @Field("permitted") permitted: Boolean
    ): Single<BaseResponse<Any>>

    /**
     * GET counterpart of setPermit, returning every permit item as a list.
     */
    @GET("latest/android/{lang}/permit")
    fun getPermits(@Path("lang") lang: String): Single<BaseResponse<List<PermittedItemResponse>>>

}
