/*
 * Serializable message record in which every field is nullable; it nests Channel, Sender and
 * Recipient, which are also Serializable, so the whole object graph can be serialized together.
 */
package com.synelia.bangbang.sendbird.model

import java.io.Serializable

data class SendBird(

    val data: String?,
    val custom_type: String?,
    val channel: Channel?,
    val created_at: Long?,
    val message_id: Long?,
    val push_alert: String?,
    val message: String?,
    val type: String?,
    val unread_message_count: Int?,
    val audience_type: String?,
    val sender: Sender?,
    val push_sound: String?,
    val recipient: Recipient?,
    val category: String?,
    val channel_type: String?,
    val app_id: String?
) : Serializable
