/*
 * Builds a multipart sign-up form from social-login user info: provider id, nickname, device uuid,
 * referrer, an optional push token and one image/jpeg part per profile picture path.
 */
package com.synelia.bangbang.repository

import com.google.firebase.iid.FirebaseInstanceId
import com.synelia.bangbang.app.BangBangApp
import com.synelia.bangbang.model.SignUpModel
import com.synelia.bangbang.network.ApiClient
import com.synelia.bangbang.network.ApiService
import com.synelia.bangbang.social.impl.UserInfoType
import com.synelia.bangbang.util.Log
import com.synelia.bangbang.util.getUUID
import io.reactivex.Observable
import java.io.File
import java.net.URI
import java.net.URISyntaxException
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

object LoginRepository{
    /**
     * The getter asks ApiClient for the service on every access, so nothing is cached here.
     */
    private val apiService: ApiService
        get() = ApiClient.getService(ApiService::class.java)

    @Throws(URISyntaxException::class)
    fun signUp(userInfo: Map<UserInfoType, Any>, referrer:String): Observable<SignUpModel>?{
        val signUpBuilder: MultipartBody.Builder = MultipartBody.Builder()
        signUpBuilder.apply{
            // A missing key becomes the text "null", because toString on a null value returns that
            // string.
            addFormDataPart("providerId", userInfo[UserInfoType.ID].toString())
            addFormDataPart("nickname", userInfo[UserInfoType.NICKNAME].toString())
            // Without an application instance the uuid cannot be built, so a NullPointerException
            // stops sign-up.
            BangBangApp.instance?.let {
                addFormDataPart("uuid", getUUID(it))
            }?: run {throw NullPointerException() }
            addFormDataPart("referrer", referrer)
            FirebaseInstanceId.getInstance().token.let {
                // A null or empty token is only logged, and the form then has no pushToken part.
                if(it.isNullOrEmpty())
                    Log.d("FirebaseToken is Null")
                else
                    addFormDataPart("pushToken",FirebaseInstanceId.getInstance().token)
            }
            val images = userInfo[UserInfoType.PROFILE_PICTURE] as ArrayList<String>
            images.forEach {
                val file = if(it.startsWith("file://")){
                    File(URI(it))
                }else{
                    File(it)
                }
                val requestFile = RequestBody.create(MediaType.parse("image/jpeg"), file)
                addFormDataPart( "profileImgs", file.name, requestFile)
            }
        }
        return null
    }
}
