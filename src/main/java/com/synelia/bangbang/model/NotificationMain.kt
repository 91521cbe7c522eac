/*
 * Serializable server reply; results and errorCode are left out of data-class equals and copy.
 */
package com.synelia.bangbang.model

data class NotificationMain (
    var serverCode : String = "",
    var serverMsg : String = "",
) : java.io.Serializable {
    var results : NotificationList? = null
    var errorCode : String = ""
}
