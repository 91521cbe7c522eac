package com.synelia.bangbang.social

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.facebook.FacebookSdk
import com.synelia.bangbang.social.facebook.FacebookConfig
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

        /** Starts the social SDKs; Facebook reads its application id from the manifest. */
        fun init(context: Context) {
            FacebookSdk.sdkInitialize(context.applicationContext)
        }

        fun addType(type: SocialType, config: SocialConfig) {
            configs[type] = config
            if (config is FacebookConfig) FacebookSdk.setApplicationId(config.applicationId)
        }
    }
}
