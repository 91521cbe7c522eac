/*
 * One album entry with its name, its photo count and its nested photos. FacebookLogin matches the
 * name and checks that count is above 0 before reading photos.
 */
package com.synelia.bangbang.social.facebook.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

import kotlin.jvm.JvmField

data class FacebookAlbumData(
    @SerializedName("name")
    @JvmField
    var name: String,
    @SerializedName("count")
    @JvmField
    var count: Int,
    @SerializedName("photos")
    @JvmField
    var photos: FacebookAlbumPhoto

    ) : Serializable
