/*
 * Pairs server code, message and error code with a nullable ProfileSummary payload.
 */
package com.synelia.bangbang.model

import java.io.Serializable

data class ProfileSummaryCommon(
    var serverCode : String?,
    var serverMsg: String?,
    var errorCode : String?,
    val results : ProfileSummary?
) : Serializable
