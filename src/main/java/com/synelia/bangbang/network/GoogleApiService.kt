/*
 * Declares one GET whose URL takes a package name, subscription id and purchase token as path
 * segments.
 */
package com.synelia.bangbang.network

import retrofit2.http.GET
import retrofit2.http.Path

interface GoogleApiService {
    /**
     * Declares no return type.
     */
    @GET("v3/applications/{packageName}/purchases/subscriptions/{subscribeId}/tokens/{token}")
    fun getPurhcasedSubscribeProductDetail(
        @Path("packageName") packageName: String,
        @Path("subscribeId") subscribeId : String,
        @Path("token") token: String
    )

}
