/*
 * Declares one JSON POST to the /fcm/send path.
 */
package com.synelia.bangbang.network

import com.synelia.bangbang.model.Push
import com.synelia.bangbang.model.PushSend

import io.reactivex.Single

import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST

interface PushService {
    /**
     * These two headers are fixed and attached to every call, and the PushSend body is serialized
     * by the Retrofit converter.
     */
    @Headers("Authorization: key=YOUR_FCM_SERVER_KEY","Content-Type:application/json")
    @POST("/fcm/send")
    fun sendPush(
        @Body requestBody: PushSend
    ): Single<Push>
}
