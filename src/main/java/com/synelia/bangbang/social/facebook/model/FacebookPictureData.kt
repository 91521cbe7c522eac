/*
 * Serializable data holder with a nullable url that starts empty when not passed in.
 */
package com.synelia.bangbang.social.facebook.model

import java.io.Serializable

data class FacebookPictureData(
    var url: String? = ""
) : Serializable
