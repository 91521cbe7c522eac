/*
 * One album photo with only "source" mapped; FacebookLogin adds each source to the profile picture
 * URL list.
 */
package com.synelia.bangbang.social.facebook.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

import kotlin.jvm.JvmField

data class FacebookAlbumPhotoData(@SerializedName("source")
                                  @JvmField
                                  var source: String) : Serializable
