/*
 * Holds one notification from a sender: its message, code, sender details and timestamp, most
 * fields mutable.
 */
package com.synelia.bangbang.model

import java.io.Serializable

data class UserNotification(
    val distance: String?,
    val senderId: Int?,
    var notificationMessage: String?,
    var sendMemberNickname: String?,
    var thumbnailImageName: String?,
    var notificationCode: String?,
    var age: Int?,
    var timestamp: String?
) : Serializable {
    /**
     * Shows only nickname and timestamp; a null field prints as the text null.
     */
    override fun toString(): String {
        return "$sendMemberNickname | $timestamp"
    }

}
