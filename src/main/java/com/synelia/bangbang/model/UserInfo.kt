/*
 * Holds a mutable access token and member id, defaulting to empty and zero.
 */
package com.synelia.bangbang.model

import java.io.Serializable

data class UserInfo(
    var accessToken: String? = "",
    var memberId: Int? = 0
) : Serializable
