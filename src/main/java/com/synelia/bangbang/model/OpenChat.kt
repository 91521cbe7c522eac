/*
 * Holds one open chat's id, status, channel URL and editable nick and image; serializable.
 */
package com.synelia.bangbang.model

data class OpenChat(
    val id: Int?,
    val status: String?,
    val channelUrl: String?,
    var nick:String?,
    var image:String?
) : java.io.Serializable
