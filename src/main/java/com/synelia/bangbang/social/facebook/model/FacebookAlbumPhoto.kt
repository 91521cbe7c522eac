/*
 * Wrapper for an album's "photos" object, holding the returned photo entries in its "data" list.
 */
package com.synelia.bangbang.social.facebook.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

import kotlin.jvm.JvmField

data class FacebookAlbumPhoto(
    @SerializedName("data")
    @JvmField
    var data: ArrayList<FacebookAlbumPhotoData>
) : Serializable
