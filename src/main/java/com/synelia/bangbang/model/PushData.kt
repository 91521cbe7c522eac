/*
 * Holds one message string, empty by default, as a serializable payload.
 */
package com.synelia.bangbang.model

data class PushData(
    var message: String = ""
) : java.io.Serializable
