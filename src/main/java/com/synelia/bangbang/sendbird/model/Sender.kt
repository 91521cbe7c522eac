/*
 * Serializable holder of a sender's nullable profile URL, name and id.
 */
package com.synelia.bangbang.sendbird.model

import java.io.Serializable

data class Sender(

    val profile_url: String?,
    val name: String?,
    val id: String?

) : Serializable
