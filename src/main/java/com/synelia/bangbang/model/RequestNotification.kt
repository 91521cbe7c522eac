/*
 * Gson writes token as the JSON field "to" and sendNotificationModel as "notification"; token
 * starts empty and the notification starts null.
 */
package com.synelia.bangbang.model

import com.google.gson.annotations.SerializedName

/**
 * An FCM send request: the target (a token or "/topics/<name>") and the notification.
 */
class RequestNotification : java.io.Serializable {
    @SerializedName("to")
    var token: String = ""

    @SerializedName("notification")
    var sendNotificationModel: SendNotificationModel? = null
}
