/*
 * Top-level Gson target for the Graph "me" response. id, name and first_name are bound by
 * SerializedName, albums may be null, and picture has no annotation, so Gson matches it by the
 * property name "picture". The request also asks for email, but there is no field for it, so Gson
 * ignores that value.
 */
package com.synelia.bangbang.social.facebook.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

import kotlin.jvm.JvmField

data class FacebookModel(@SerializedName("id")
                         @JvmField
                         var id: String,

                         @JvmField
                         @SerializedName("name")
                         var name: String,

                         @SerializedName("first_name")
                         @JvmField
                         var first_name: String,

                         @SerializedName("albums")
                         @JvmField
                         var albums: FacebookAlbum?,

                         var picture: FacebookPicture
) : Serializable
