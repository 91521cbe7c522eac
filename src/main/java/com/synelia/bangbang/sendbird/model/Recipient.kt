/*
 * Serializable pair of nullable recipient name and id strings.
 */
package com.synelia.bangbang.sendbird.model

import java.io.Serializable

data class Recipient(

    val name: String?,
    val id: String?

) : Serializable
