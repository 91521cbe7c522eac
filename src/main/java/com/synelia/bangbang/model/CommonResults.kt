/*
 * Pairs a required status with an optional remaining time in milliseconds.
 */
package com.synelia.bangbang.model

import java.io.Serializable

data class CommonResults(
    val remainMillis : Long?,
    val status : String
): Serializable
