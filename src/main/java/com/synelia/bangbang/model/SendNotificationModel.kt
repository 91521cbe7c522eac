package com.synelia.bangbang.model

/**
 * The notification part of an FCM send request.
 */
data class SendNotificationModel(
    var body: String,
    var title: String
) : java.io.Serializable
