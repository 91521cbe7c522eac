/*
 * Serializable holder for a channel's custom type, name and URL, all nullable.
 */
package com.synelia.bangbang.sendbird.model

import java.io.Serializable

data class Channel(

    val custom_type: String?,
    val name: String?,
    val channel_url: String?

) : Serializable
