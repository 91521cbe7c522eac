/*
 * Runs Facebook sign-in for the SocialLogin base and reports each outcome to responseListener.
 * onLogin registers a callback on the shared LoginManager with this instance's CallbackManager and
 * then starts a login with either publish or read permissions, chosen from the Facebook config.
 * The host activity must forward its results to onActivityResult, which passes only Facebook
 * request codes on to the callback manager. On success, getUserInfo sends an async Graph "me"
 * request, parses the JSON with Gson into FacebookModel, gathers picture URLs, and reports them
 * with the access token. A cancel or an error reports CANCEL or FAILURE with a message resource.
 */
package com.synelia.bangbang.social.facebook

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import com.facebook.AccessToken
import com.facebook.CallbackManager
import com.facebook.FacebookAuthorizationException
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.FacebookSdk
import com.facebook.GraphRequest
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.google.gson.Gson
import com.synelia.bangbang.R
import com.synelia.bangbang.social.SocialLogin
import com.synelia.bangbang.social.facebook.model.FacebookModel
import com.synelia.bangbang.social.impl.OnResponseListener
import com.synelia.bangbang.social.impl.ResultType
import com.synelia.bangbang.social.impl.SocialType
import com.synelia.bangbang.social.impl.UserInfoType
import com.synelia.bangbang.util.Log

import timber.log.Timber

class FacebookLogin(activity: Activity, onResponseListener: OnResponseListener) :
    SocialLogin(activity, onResponseListener) {

    /**
     * The same instance must be passed to registerCallback in onLogin and fed in onActivityResult,
     * otherwise login results never reach the registered callback.
     */
    private val callbackManager = CallbackManager.Factory.create()

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        Timber.d("Facebook onActivityResult")
        // Results with request codes that do not belong to Facebook are only logged and go no
        // further.
        if (FacebookSdk.isFacebookRequestCode(requestCode)) {
            Timber.d("Facebook onActivityResult CallBackMAnager Call")
            callbackManager.onActivityResult(requestCode, resultCode, data)
        } else {
            Timber.d("Facebook onActivityResult CallBackMAnager not Call")
            Timber.d("Facebook onActivityResult")
        }
    }

    override fun onLogin() {
        Timber.d("onLogin")
        // The cast throws ClassCastException if the config stored for FACEBOOK is not a
        // FacebookConfig.
        val config = getConfig(SocialType.FACEBOOK) as FacebookConfig

        // 로그인 매니저
        LoginManager.getInstance()
                .registerCallback(callbackManager, object : FacebookCallback<LoginResult> {
                    // 로그인 완료
                    override fun onSuccess(loginResult: LoginResult) {
                        Log.d("not onSuccess")
                        // The refresh runs asynchronously with empty callbacks, so the user-info
                        // request below starts at once with the token already in loginResult.
                        AccessToken.refreshCurrentAccessTokenAsync(object : AccessToken.AccessTokenRefreshCallback {
                            override fun OnTokenRefreshFailed(e: FacebookException) {

                            }

                            override fun OnTokenRefreshed(newToken: AccessToken) {

                            }
                        })
                        getUserInfo(loginResult)
                    }

                    // 로그인 취소
                    override fun onCancel() {
                        Timber.d("onCancel")

                        // Both branches log out and report CANCEL with plz_re_login, so a cancel
                        // always clears the session whether or not a token exists; only the debug
                        // log text differs.
                        if (AccessToken.getCurrentAccessToken() != null) {
                            Timber.d("not null")
                            LoginManager.getInstance().logOut()
                            responseListener.onResult(
                                SocialType.FACEBOOK,
                                ResultType.CANCEL,
                                null,
                                null, R.string.plz_re_login
                            )
                            return
                        } else {
                            LoginManager.getInstance().logOut()
                            responseListener.onResult(
                                SocialType.FACEBOOK,
                                ResultType.CANCEL,
                                null,
                                null, R.string.plz_re_login
                            )
                            Timber.d("null")
                            return
                        }

                    }

                    // 로그인 에러
                    override fun onError(error: FacebookException) {
                        Log.d("onError")
                        Log.d("onError$error")
                        // An authorization error reports CANCEL only while a current token exists;
                        // with no token, this branch sends nothing to the listener.
                        if (error is FacebookAuthorizationException) {
                            if (AccessToken.getCurrentAccessToken() != null) {
                                LoginManager.getInstance().logOut()
                                responseListener.onResult(
                                    SocialType.FACEBOOK,
                                    ResultType.CANCEL,
                                    null,
                                    null, R.string.plz_re_login
                                )
                            }
                        } else {
                            // Every other exception type is reported as FAILURE with the
                            // error_login message.
                            responseListener.onResult(
                                SocialType.FACEBOOK,
                                ResultType.FAILURE,
                                null,
                                null, R.string.error_login
                            )
                        }
                    }
                })

        // Both calls use config.requestOptions as the permission list, and the dialog's result
        // comes back through onActivityResult.
        if (config.isRequireWritePermissions) {
            Log.d("isRequireWritePermissions")
            LoginManager.getInstance().logInWithPublishPermissions(activity, config.requestOptions)
        } else {
            Log.d("not isRequireWritePermissions")
            Timber.d("${Gson().toJson(config.requestOptions)}")
            LoginManager.getInstance().logInWithReadPermissions(activity, config.requestOptions)
        }
    }

    /**
     * Builds the Graph "me" request for the logged-in user and, in its callback, turns the
     * response into the user-info map sent with SUCCESS.
     */
    private fun getUserInfo(loginResult: LoginResult) {

        val callback =
                GraphRequest.GraphJSONObjectCallback { jsonObject, response ->
                    Timber.d("Facebook json result = $jsonObject")
                    val gson = Gson()
                    gson.toJson(jsonObject)


                    // Parses the JSON object's string form, so the field names in the response
                    // must match the SerializedName values on the model classes.
                    val model =
                            gson.fromJson<FacebookModel>("$jsonObject", FacebookModel::class.java)
                    Timber.d("model?" + model)
                    val pictureUrls = ArrayList<String>()
                    // Takes the first album whose name is the Korean or English profile-album name
                    // and whose count is above 0, adds all of its returned photo sources, then
                    // stops the loop. For example, with albums [Cover Photos count 3, Profile
                    // Pictures count 10 with 4 photos returned], pictureUrls gets 4 URLs. A
                    // matching album with count 0 is skipped, and the search goes on.
                    if (model.albums != null) {
                        for (i in 0 until model.albums!!.data.size) {
                            val name = model.albums!!.data[i].name
                            val count = model.albums!!.data[i].count
                            val photos = model.albums!!.data[i].photos

                            if (name == "프로필 사진"
                                    || name == "Profile Pictures"
                            ) {

                                if (count > 0) {
                                    for (j in 0 until photos.data.size) {
                                        val source = photos.data[j].source
                                        pictureUrls.add(source)
                                    }
                                    break
                                }
                            }

                        }
                    }

                    // The profile picture URL is appended after the album photos, and only when it
                    // is non-empty. In the example above, the list ends up with 5 entries.
                    if (model != null && model.picture != null && model.picture!!.data != null && model.picture!!.data!!.url != null && model.picture!!.data!!.url!!.isNotEmpty()) {
                        var pictureUrl = model.picture!!.data!!.url
                        pictureUrl = if (pictureUrl!!.isNotEmpty()) {
                            pictureUrl
                        } else {
                            null
                        }

                        if (pictureUrl != null) {
                            pictureUrls.add(pictureUrl)
                        }

                    }

                    // PROFILE_PICTURE holds the possibly empty URL list, and NICKNAME takes
                    // first_name.
                    val map = HashMap<UserInfoType, Any?>()

                    // set user info in map
                    map[UserInfoType.ID] = model.id
                    map[UserInfoType.NAME] = model.name
                    map[UserInfoType.NICKNAME] = model.first_name
                    map[UserInfoType.PROFILE_PICTURE] = pictureUrls


                    // notify status success to listener
                    responseListener.onResult(
                        SocialType.FACEBOOK,
                        ResultType.SUCCESS,
                        map,
                        loginResult.accessToken.token, R.string.success_get_user_info
                    )
                }

        // The callback runs when the response arrives, using loginResult's token rather than
        // waiting for the refresh started in onSuccess.
        val request = GraphRequest.newMeRequest(loginResult.accessToken, callback)

        // set request parameters
        val parameters = Bundle()
        // Asks for the large picture and, for each album, its name, its count and at most 4
        // photos; these are the fields the model classes read.
        parameters.putString(
            "fields",
            ("id, name, email, picture.type(large), first_name" + ", albums{id,name,photos.limit(4){id,icon,picture,source,name,height,width},count}")
        )
        request.parameters = parameters
        request.executeAsync()
    }

    override fun onDestroy() {

    }
}
