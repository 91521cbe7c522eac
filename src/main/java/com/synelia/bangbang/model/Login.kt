/*
 * Holds an access token, member id and status code, each nullable.
 */
package com.synelia.bangbang.model

import java.io.Serializable

data class Login(
    val accessToken : String?,
    val memberId : Int?,
    val statusCode : String?
): Serializable
