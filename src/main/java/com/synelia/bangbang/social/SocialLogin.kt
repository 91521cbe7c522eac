/*
 * Subclasses run one provider's login from an activity: onLogin starts it, onActivityResult
 * receives the provider's answer, and onDestroy releases it, with the outcome reported to
 * responseListener. Provider settings live in one companion map keyed by SocialType and shared by
 * every instance. Calling addType for a type already present replaces its config, and getConfig
 * returns null for a type never added.
 */
package com.synelia.bangbang.social

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.synelia.bangbang.social.impl.OnResponseListener
import com.synelia.bangbang.social.impl.SocialType

/** The settings of one social login, registered once with SocialLogin.addType. */
abstract class SocialConfig

/**
 * One social login run from an activity; it reports its outcome to responseListener.
 */
abstract class SocialLogin(val activity: Activity, val responseListener: OnResponseListener) {

    abstract fun onLogin()

    abstract fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)

    abstract fun onDestroy()

    fun getConfig(type: SocialType): SocialConfig? = configs[type]

    companion object {
        private val configs = HashMap<SocialType, SocialConfig>()

        /** The application's context, set by init before any login starts. */
        lateinit var context: Context
            private set

        fun init(context: Context) {
            // Keeps the application context rather than the caller's; reading context before init
            // throws.
            this.context = context.applicationContext
        }

        fun addType(type: SocialType, config: SocialConfig) {
            configs[type] = config
        }
    }
}
