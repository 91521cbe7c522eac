/*
 * Serializable wrapper around a mutable ArrayList of UserNotification entries.
 */
package com.synelia.bangbang.model

import java.util.ArrayList

data class NotificationList (
    var notificationList : ArrayList<UserNotification>
) : java.io.Serializable
