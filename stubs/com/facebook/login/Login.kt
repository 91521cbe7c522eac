// Stand-in for Facebook Login (com.facebook.login: LoginManager, LoginResult). No Facebook service is reachable here:
// a login attempt ends at once with onError on the callbacks registered for it, and log out clears nothing (nobody
// is signed in).
package com.facebook.login

import android.app.Activity
import android.os.Handler
import android.os.Looper
import com.facebook.AccessToken
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException

class LoginResult(val accessToken: AccessToken)

class LoginManager private constructor() {
    private val callbacks = LinkedHashMap<CallbackManager, FacebookCallback<LoginResult>>()

    fun registerCallback(callbackManager: CallbackManager, callback: FacebookCallback<LoginResult>) {
        callbacks[callbackManager] = callback
    }

    fun logInWithReadPermissions(activity: Activity, permissions: Collection<String>?) = fail()

    fun logInWithPublishPermissions(activity: Activity, permissions: Collection<String>?) = fail()

    fun logOut() {}

    private fun fail() {
        val waiting = callbacks.values.toList()
        Handler(Looper.getMainLooper()).post {
            waiting.forEach { it.onError(FacebookException("Facebook login is not reachable")) }
        }
    }

    companion object {
        private val shared by lazy { LoginManager() }

        @JvmStatic
        fun getInstance(): LoginManager = shared
    }
}
