package com.synelia.bangbang.social.facebook.model

/**
 * url is nullable despite its non-null default, so readers must handle null.
 */
data class FacebookPictureData(
    var url: String? = ""
)
