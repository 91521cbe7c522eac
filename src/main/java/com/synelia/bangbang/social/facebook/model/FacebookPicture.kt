package com.synelia.bangbang.social.facebook.model

/**
 * data may be null, so callers must handle a picture with no data.
 */
data class FacebookPicture(
    var data: FacebookPictureData?
)
