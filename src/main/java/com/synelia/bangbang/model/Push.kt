/*
 * Holds a Long message id that defaults to zero, and is serializable.
 */
package com.synelia.bangbang.model

data class Push(
    var message_id:Long = 0
):java.io.Serializable
