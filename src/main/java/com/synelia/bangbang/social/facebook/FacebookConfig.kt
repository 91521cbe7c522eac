/*
 * Builder collects an application id, which is empty by default, and whether email is wanted.
 * build adds "email" to requestOptions only in that case, so a config built without
 * setRequireEmail asks for no permissions here. The builder never sets isRequireWritePermissions,
 * so it stays false unless changed on the config.
 */
package com.synelia.bangbang.social.facebook

import com.synelia.bangbang.social.SocialConfig

/**
 * Facebook login settings: the permissions asked for at login (requestOptions) and whether they
 * are publish rather than read permissions.
 */
class FacebookConfig private constructor(val applicationId: String) : SocialConfig() {
    val requestOptions: MutableList<String> = ArrayList()
    var isRequireWritePermissions = false

    class Builder {
        private var applicationId = ""
        private var isRequireEmail = false

        fun setApplicationId(applicationId: String) = apply { this.applicationId = applicationId }

        fun setRequireEmail() = apply { isRequireEmail = true }

        fun build() = FacebookConfig(applicationId).apply {
            if (isRequireEmail) requestOptions.add("email")
        }
    }
}
