/*
 * Receives a social login's outcome: the provider, the result, the user details keyed by
 * UserInfoType and the OAuth token, and either of the last two may be null.
 */
package com.synelia.bangbang.social.impl

import androidx.annotation.StringRes

interface OnResponseListener {
    fun onResult(socialType: SocialType, result: ResultType, map: HashMap<UserInfoType, Any?>?, oAuthToken: String?)

    /**
     * The same result with the string resource that tells of it; by default the message is
     * dropped and the result handed on.
     */
    fun onResult(
        socialType: SocialType,
        result: ResultType,
        map: HashMap<UserInfoType, Any?>?,
        oAuthToken: String?,
        @StringRes message: Int
    ) = onResult(socialType, result, map, oAuthToken)
}
