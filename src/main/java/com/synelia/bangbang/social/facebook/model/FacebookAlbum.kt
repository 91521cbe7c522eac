/*
 * Gson target for the Graph "albums" object, whose "data" list holds one FacebookAlbumData per
 * album.
 */
package com.synelia.bangbang.social.facebook.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

import kotlin.jvm.JvmField

data class FacebookAlbum(@SerializedName("data")
                         @JvmField
                         var data: ArrayList<FacebookAlbumData>) : Serializable
