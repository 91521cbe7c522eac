/*
 * Builds and posts the app's notifications. sendNotification registers a high-importance channel
 * on Android O and later and turns a push code into an activity Intent. It then fetches an
 * optional image with Glide and hands everything to updateNotification, which posts under id 0.
 * sendNotificationSendBird posts chat messages under id 1 on a channel named by the chat's URL.
 * createChannel registers its own channel and is called on its own.
 */
package com.synelia.bangbang.util

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.media.RingtoneManager
import android.os.Build
import androidx.core.app.NotificationCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.pixplicity.easyprefs.library.Prefs
import com.synelia.bangbang.R
import com.synelia.bangbang.extensions.isAppRunning
import com.synelia.bangbang.view.chat.ChatListActivity
import com.synelia.bangbang.view.login.IntroActivity
import com.synelia.bangbang.view.main.MainActivity
import com.synelia.bangbang.view.member.MemberProfileDetailActivity
import timber.log.Timber

@Suppress("DEPRECATION")
class NotiUtil {

    companion object {
        /**
         * Each helper opens MainActivity with a "g" extra naming the section to show, using the
         * same string as the push code that selects it.
         */
        private fun goToLocation(c: Context) : Intent {
            return Intent(c, MainActivity::class.java).apply {
                putExtra("g", "LOCATION")
            }
        }

        private fun goToMyProfile(c: Context) : Intent {
            return Intent(c, MainActivity::class.java).apply {
                putExtra("g", "MY_PROFILE")
            }
        }

        private fun goAlarm(c: Context) : Intent {
            return Intent(c, MainActivity::class.java).apply {
                putExtra("g", "ALARM")
            }
        }

        @JvmStatic
        fun sendNotification(context: Context, messageBody: String, title: String, code: String, imageUrl: String, memberId: String) {
            val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // Re-creating a channel that already exists is harmless: Android keeps the importance
            // and other settings already in place and updates only the name and description.
            val channelId = "CHANNEL_ID"
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val name = context.getString(R.string.normal_notification)
                val importance = NotificationManager.IMPORTANCE_HIGH
                val mChannel = NotificationChannel(channelId, name, importance)
                mChannel.lockscreenVisibility = Notification.VISIBILITY_PUBLIC
                mChannel.enableLights(true)
                mChannel.lightColor = Color.GREEN
                mChannel.enableVibration(true)
                // The pattern alternates off and on times in milliseconds: wait 100, vibrate 200,
                // wait 100, vibrate 200.
                mChannel.vibrationPattern = longArrayOf(100, 200, 100, 200)
                mChannel.setShowBadge(true)
                notificationManager.createNotificationChannel(mChannel)
            }
            val intent: Intent?

            if (context.isAppRunning()) {
                intent = when (code) {
                    "BANG_RECEIVE" -> Intent(context, MemberProfileDetailActivity::class.java).apply {
                        // Only a non-empty id is attached, as the number the profile screen reads.
                        if (memberId.isNotEmpty()) {
                            // memberId must hold digits whenever it is non-empty: "42" becomes 42,
                            // while "abc" makes toInt throw NumberFormatException and no
                            // notification is posted.
                            putExtra("memberId", memberId.toInt())
                        }
                    }
                    "BANG_SUCCESS" -> Intent(context, ChatListActivity::class.java)
                    "VISITOR" -> Intent(context, MemberProfileDetailActivity::class.java).apply {
                        if (memberId.isNotEmpty()) {
                            putExtra("memberId", memberId.toInt())
                        }
                    }
                    "LOCATION" -> goToLocation(context)
                    "MY_PROFILE" -> goToMyProfile(context)
                    "CHAT_LIST" -> Intent(context, ChatListActivity::class.java)
                    "CHAT_NOTI" -> Intent(context, ChatListActivity::class.java)
                    "START_CHAT" -> Intent(context, ChatListActivity::class.java)
                    "ALARM" -> goAlarm(context)
                    else -> Intent(context, IntroActivity::class.java).apply {
                        // An unrecognised code falls back to the same IntroActivity route as a
                        // stopped app. Here memberId stays a String, unlike the Int the profile
                        // cases attach.
                        putExtra("g", code)
                        if (memberId.isNotEmpty()) {
                            putExtra("memberId", memberId)
                        }
                    }
                }
            } else {
                // IntroActivity receives the raw code and string id, so it must understand every
                // code listed in the when above.
                intent = Intent(context, IntroActivity::class.java)
                intent.putExtra("g", code)
                if (memberId.isNotEmpty()) {
                    intent.putExtra("memberId", memberId)
                }
            }

            // Request code 0 with FLAG_UPDATE_CURRENT means a later call targeting the same
            // activity reuses this PendingIntent and replaces its extras. This matches the single
            // notification id 0, which shows only the newest notification.
            val pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT)

            // With no image the notification posts at once. Otherwise it posts later from a Glide
            // callback, so this method returns before the notification appears.
            if (imageUrl.isEmpty()) {
                updateNotification(context, channelId, imageUrl, null, pendingIntent, title, messageBody, notificationManager)
            } else {
                try {
                    // The application context ties the load to the app's lifecycle rather than a
                    // screen's, and timeout(3000) limits the network fetch to three seconds.
                    Glide.with(context.applicationContext)
                        .asBitmap()
                        .load(imageUrl)
                        .apply(RequestOptions().diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).timeout(3000))
                        .into(object : CustomTarget<Bitmap>() {

                            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                                updateNotification(context, channelId, imageUrl, resource, pendingIntent, title, messageBody, notificationManager)
                            }
                            // An image that cannot be loaded (unreachable, too slow, an error) posts without it.
                            override fun onLoadFailed(errorDrawable: Drawable?) {
                                updateNotification(context, channelId, imageUrl, null, pendingIntent, title, messageBody, notificationManager)
                            }
                            // Clearing posts nothing; a notification is posted only from the ready
                            // or failed callbacks.
                            override fun onLoadCleared(placeholder: Drawable?) {
                            }
                        })

                } catch (oom : OutOfMemoryError) {
                    // These catches cover errors thrown while starting the request, since load
                    // failures arrive through onLoadFailed. Clearing Glide's memory cache frees
                    // cached bitmaps before posting without the image.
                    Glide.get(context.applicationContext).clearMemory()
                    updateNotification(context, channelId, imageUrl, null, pendingIntent, title, messageBody, notificationManager)
                } catch (e : Exception) {
                    Timber.e(e)
                    updateNotification(context, channelId, imageUrl, null, pendingIntent, title, messageBody, notificationManager)
                }
            }
        }

        /**
         * Builds the notification and posts it under the fixed id 0, so each call replaces the
         * previous one instead of stacking. A null bitmap leaves out the large icon. PRIORITY_MAX
         * and DEFAULT_ALL set alert behaviour before Android O; from O on, the channel's settings
         * govern.
         */
        internal fun updateNotification(context: Context,
                                        channelId: String,
                                        imageUrl: String,
                                        bitmap: Bitmap?,
                                        pendingIntent: PendingIntent,
                                        title: String,
                                        messageBody: String,
                                        notificationManager : NotificationManager) {

            val defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
            val notificationBuilder = NotificationCompat.Builder(context, channelId)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setColor(Color.parseColor("#7469C4"))
                .setLargeIcon(bitmap)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setDefaults(Notification.DEFAULT_ALL)
                .setContentIntent(pendingIntent)
                .setVisibility(Notification.VISIBILITY_PUBLIC)

            notificationBuilder.setContentTitle(title)
            notificationBuilder.setContentText(messageBody)

            // The count is read at posting time and is 1 when TOTAL_BADGE_COUNT has never been
            // stored.
            notificationBuilder.setNumber(Prefs.getInt("TOTAL_BADGE_COUNT", 1))
            notificationManager.notify(0, notificationBuilder.build())
        }

        /**
         * Registers "channel_id", which differs from sendNotification's "CHANNEL_ID" because
         * channel ids are case-sensitive, at default importance rather than high.
         */
        fun createChannel(context: Context) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager?
                val mChannel = NotificationChannel("channel_id", "channel_name", NotificationManager.IMPORTANCE_DEFAULT)
                mChannel.description = "channel description"
                mChannel.enableLights(true)
                mChannel.lightColor = Color.GREEN
                mChannel.enableVibration(true)
                mChannel.vibrationPattern = longArrayOf(100, 200, 100, 200)
                mChannel.lockscreenVisibility = Notification.VISIBILITY_PUBLIC
                // The !! throws NullPointerException if the notification service is unavailable.
                notificationManager!!.createNotificationChannel(mChannel)
            }
        }

        //Sendbird 메시지날라올때 노티
        fun sendNotificationSendBird(context: Context, messageBody: String, senderName: String, channelUrl: String) {
            // Each chat URL gets its own high-importance channel titled with R.string.chat. The
            // builder below posts to that same id, so on Android O and later the channel must be
            // created first.
            val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                notificationManager.createNotificationChannel(
                    NotificationChannel(
                        channelUrl,
                        context.getString(R.string.chat),
                        NotificationManager.IMPORTANCE_HIGH
                    )
                )
            }

            // Always routes through IntroActivity. Request code 1 (the notification's id) keeps
            // this PendingIntent apart from sendNotification's IntroActivity intents (code 0), so
            // neither overwrites the other's extras.
            val intent = Intent(context, IntroActivity::class.java).apply {
                putExtra("g", "CHAT_LIST")
            }

            val pendingIntent = PendingIntent.getActivity(context, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT)
            val defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)

            val notificationBuilder = NotificationCompat.Builder(context, channelUrl)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setColor(Color.parseColor("#7469C4"))
                .setLargeIcon(BitmapFactory.decodeResource(context.resources, R.mipmap.ic_launcher))
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setDefaults(Notification.DEFAULT_ALL)
                .setContentIntent(pendingIntent)

            notificationBuilder.setContentTitle(senderName)
            notificationBuilder.setContentText(messageBody)

            // The chat badge count defaults to 1. Id 1 makes each chat notification replace the
            // previous chat one without touching sendNotification's id 0.
            notificationBuilder.setNumber(Prefs.getInt("CHAT_BADGE_COUNT", 1))
            notificationManager.notify(1, notificationBuilder.build())
        }
    }
}
