/*
 * A serializable record of a cash entry, with every field nullable.
 */
package com.synelia.bangbang.model

import java.io.Serializable

data class Cash(
    val code: String?,
    val description: String?,
    val cash: String?,
    val memberId: String?,
    val timestamp: String?
) : Serializable
