// Stand-in for the Facebook SDK core (com.facebook: FacebookSdk, AccessToken, AccessTokenTracker, CallbackManager,
// FacebookCallback, FacebookException, FacebookAuthorizationException, GraphRequest, GraphResponse). No Facebook
// service is reachable here (and its SDK cannot start under Robolectric): nobody is signed in, so the current
// access token is null, a token refresh fails, and a Graph request answers with an error and no data.
package com.facebook

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import org.json.JSONObject

open class FacebookException(message: String?) : RuntimeException(message)

class FacebookAuthorizationException(message: String?) : FacebookException(message)

object FacebookSdk {
    /** The request codes the SDK's own activities are started with. */
    private const val CALLBACK_REQUEST_CODE_OFFSET = 0xface

    @JvmStatic
    fun isFacebookRequestCode(requestCode: Int): Boolean =
        requestCode >= CALLBACK_REQUEST_CODE_OFFSET && requestCode < CALLBACK_REQUEST_CODE_OFFSET + 100
}

/**
 * Built from the token string alone here; the SDK's AccessToken also takes application and user
 * IDs, permissions and expiry.
 */
class AccessToken(val token: String) {
    interface AccessTokenRefreshCallback {
        fun OnTokenRefreshed(accessToken: AccessToken)
        fun OnTokenRefreshFailed(exception: FacebookException)
    }

    companion object {
        /** Nobody signs in to Facebook here. */
        @JvmStatic
        fun getCurrentAccessToken(): AccessToken? = null

        @JvmStatic
        fun refreshCurrentAccessTokenAsync(callback: AccessTokenRefreshCallback) {
            Handler(Looper.getMainLooper()).post { callback.OnTokenRefreshFailed(FacebookException("No current access token to refresh")) }
        }
    }
}

/** Hears changes of the current access token while tracking (it never changes here: nobody signs in). */
abstract class AccessTokenTracker {
    /**
     * Tracking starts only with startTracking here, unlike the SDK's tracker, whose constructor
     * starts it.
     */
    var isTracking = false
        private set

    fun startTracking() {
        isTracking = true
    }

    fun stopTracking() {
        isTracking = false
    }

    protected abstract fun onCurrentAccessTokenChanged(oldAccessToken: AccessToken?, currentAccessToken: AccessToken?)
}

interface FacebookCallback<RESULT> {
    fun onSuccess(result: RESULT)
    fun onCancel()
    fun onError(error: FacebookException)
}

/** Routes the results of the SDK's activities to the callbacks registered with it. */
interface CallbackManager {
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean

    object Factory {
        @JvmStatic
        fun create(): CallbackManager = object : CallbackManager {
            // the SDK starts no activity here, so no result is one of its own
            override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean = false
        }
    }
}

/**
 * The error is a plain message here; the SDK's GraphResponse gives a FacebookRequestError.
 */
class GraphResponse internal constructor(val error: String?)

class GraphRequest private constructor(private val accessToken: AccessToken?, private val callback: GraphJSONObjectCallback?) {
    fun interface GraphJSONObjectCallback {
        fun onCompleted(jsonObject: JSONObject?, response: GraphResponse)
    }

    var parameters: Bundle = Bundle()

    /** The Graph API cannot be reached: the callback gets no data and the error. */
    fun executeAsync() {
        // Returns nothing here; the SDK's executeAsync returns a GraphRequestAsyncTask.
        Handler(Looper.getMainLooper()).post { callback?.onCompleted(null, GraphResponse("Facebook Graph API is not reachable")) }
    }

    companion object {
        @JvmStatic
        fun newMeRequest(accessToken: AccessToken?, callback: GraphJSONObjectCallback?): GraphRequest = GraphRequest(accessToken, callback)
    }
}
