/*
 * Serializable data holder whose only field, data, may be null.
 */
package com.synelia.bangbang.social.facebook.model

import java.io.Serializable

data class FacebookPicture(
    var data: FacebookPictureData?
) : Serializable
