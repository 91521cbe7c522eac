/*
 * Wraps a single open flag in a serializable result object.
 */
package com.synelia.bangbang.model

data class ProfileOpenResult(
    val open: Boolean
) : java.io.Serializable
