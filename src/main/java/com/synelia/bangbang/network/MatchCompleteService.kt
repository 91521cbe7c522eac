/*
 * Declares a second Retrofit interface for the paged match-success list.
 */
package com.synelia.bangbang.network

import com.synelia.bangbang.base.BaseResponse
import com.synelia.bangbang.model.MatchSuccessMain

import io.reactivex.Single

import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Path

interface MatchCompleteService {
    /**
     * This is the same path, header and reply type as ApiService.getMatchSuccessList, and the Int
     * page is sent as header text.
     */
    @GET("/latest/android/{lang}/fire/success/list")
    fun getMatchSuccessList(
        @Path("lang") lang: String,
        @Header("page") page: Int
    ): Single<BaseResponse<MatchSuccessMain>>
}
