/*
 * Declares the chat server's calls as a Retrofit interface, all under relative bb/ paths, so they
 * append to the base URL's path. Users are created, read, updated and deleted with the four verbs
 * on bb/user, and rooms are handled on bb/room/{room_id}. Messages are read page by page and can
 * be marked as seen. getUserToken exchanges a client_id and secret_key for a token, and
 * putDeviceToken sends the same pair with a device token. Most calls return CommonModel, while the
 * token and list calls use ChatBaseResponse.
 */
package com.synelia.bangbang.network

import com.synelia.bangbang.model.CommonModel
import com.synelia.bangbang.repository.chat.response.ChatBaseResponse
import com.synelia.bangbang.repository.chat.response.ChatMessage
import com.synelia.bangbang.repository.chat.response.room.RoomResponse
import com.synelia.bangbang.repository.chat.response.user.UserTokenResponse

import io.reactivex.Single

import retrofit2.http.DELETE
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path

interface ChatService {
    /**
     *  유저 생성, 조회, 업데이트, 삭제 API 목록
     */
    // 유저 정보 생성
    @POST("bb/user")
    @FormUrlEncoded
    fun createUser(
        @Field("screen_name") screen_name : String,
        @Field("user_name") user_name : String,
        @Field("user_image_url") user_image_url :String
    ) : Single<CommonModel>

    // 유저 정보 조회
    @GET("bb/user")
    fun getUser() : Single<CommonModel>

    // 유저 정보 업데이트
    @PUT("bb/user")
    @FormUrlEncoded
    fun updateUser(
        @Field("screen_name") screen_name: String,
        @Field("user_image_url") user_image_url: String,
        @Field("push_use_yn") push_use_yn : Int,
        @Field("user_name") user_name : String
    ) : Single<CommonModel>

    // 유저 정보 삭제
    @DELETE("bb/user")
    fun deleteUser() : Single<CommonModel>


    /**
     *  채팅방 생성, 조회, 삭제, 채팅목록 조회 API 목록
     */
    // 채팅방 생성
    @POST("bb/room")
    @FormUrlEncoded
    fun createChatRoom(
        @Field("contain_users") contain_users : String
    ) : Single<CommonModel>

    // 채팅방 조회
    @GET("bb/room/{room_id}")
    fun getChatRoom(
        @Path("room_id") room_id : String
    ) : Single<CommonModel>

    // 채팅방 삭제
    @DELETE("bb/room/{room_id}")
    fun deleteRoom(
        @Path("room_id") room_id : String
    ) : Single<CommonModel>

    /**
     *  채팅방 메시지 목록 조회 (페이지 단위)
     */
    @GET("bb/room/{room_id}/message/page/{page_number}/{line}")
    fun getMessages(
        @Path("room_id") room_id: String,
        @Path("page_number") page_number : Int,
        @Path("line") line: Int
    ) : Single<ChatBaseResponse<List<ChatMessage>>>

    // 메시지 전송
    @POST("bb/room/{room_id}/message")
    @FormUrlEncoded
    fun sendMessage(
        @Path("room_id") room_id: String,
        @Field("target_client_id") target_client_id : String,
        @Field("user_image_url") user_image_url : String
    ) : Single<CommonModel>

    // 메시지 읽음 전송
    @PUT("bb/room/{room_id}/message/seen")
    fun readMessages(
        @Path("room_id") room_id:String
    ): Single<CommonModel>

    // 유저 token 발급
    @POST("bb/user/login")
    @FormUrlEncoded
    fun getUserToken(
        @Field("client_id") client_id: String,
        @Field("secret_key") secret_key: String
    ) : Single<ChatBaseResponse<UserTokenResponse>>


    // 유저 중 본인 채팅방 리스트 조회
    @GET("bb/room/list")
    fun getMyChatRoomList() : Single<ChatBaseResponse<List<RoomResponse>>>

    // 유저 device token 등록 및 변경
    @POST("bb/user/device")
    @FormUrlEncoded
    fun putDeviceToken(
        @Field("client_id") client_id: String,
        @Field("secret_key") secret_key: String,
        @Field("device_token") device_token: String
    ) : Single<CommonModel>

}
