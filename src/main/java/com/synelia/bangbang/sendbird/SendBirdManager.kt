/*
 * Wraps SendBird SDK calls for connecting, disconnecting, registering a push token and updating
 * the user's nickname and profile image. Each SDK callback becomes a failure or success lambda
 * that takes no arguments. The request methods add retries on top of the single-attempt methods:
 * push token registration is tried up to three times and the profile update up to twice. Each
 * retry starts only from the previous attempt's failure callback. The class holds no state of its
 * own.
 */
package com.synelia.bangbang.sendbird

import com.sendbird.android.SendBird
import timber.log.Timber
import java.io.File

class SendBirdManager {

    /**
     * Any failure from registerPushToken, including a PENDING status, starts the next attempt. A
     * SUCCESS on the first, second or third try calls success once, and failed runs only after all
     * three attempts fail.
     */
    fun requestRegisterPushToken(
        token: String,
        failed: () -> Unit,
        success: () -> Unit
    ) {
        this.registerPushToken(
            token,
            {
                this.registerPushToken(
                    token, {
                        this.registerPushToken(
                            token,
                            {
                                failed()
                            },
                            {
                                success()
                            }
                        )
                    }, {
                        success()
                    }
                )
            }, {
                success()
            }
        )
    }

    fun connect(
        userId: String,
        exception: () -> Unit,
        success: () -> Unit
    ) {
        // The connected user object passed to the handler is ignored; a non-null exception maps to
        // exception, otherwise success.
        SendBird.connect(userId, SendBird.ConnectHandler { _, e ->
            if (e != null) {
                exception()
            } else {
                success()
            }
        })
    }

    fun disconnect(disconnected: () -> Unit) {
        SendBird.disconnect(SendBird.DisconnectHandler {
            disconnected()
        })
    }

    /**
     * The second attempt runs only if the first update fails, and failed runs only when both
     * attempts fail.
     */
    fun requestUpdateProfileImage(
        nickName: String,
        profileImage: File,
        failed: () -> Unit,
        success: () -> Unit
    ){
        this.updateCurrentUserProfileImage(
            nickName,
            profileImage,
            {
                this.updateCurrentUserProfileImage(
                    nickName,
                    profileImage,
                    {
                        failed()
                    },
                    {
                        success()
                    }
                )
            },
            {
                success()
            }
        )
    }

    fun registerPushToken(
        token: String,
        exception: () -> Unit,
        success: () -> Unit
    ) {
        SendBird.registerPushTokenForCurrentUser(token, SendBird.RegisterPushTokenWithStatusHandler { pushTokenRegistrationStatus, e ->
            if (e != null) {
                /**
                 * Push 토큰이 등록되었다면 ERROR는 Null 을 반환한다.
                 * 만약 e != null 이라면, 에러가 발생한 것이며 적절하게 대응하면 된다.
                 */
                Timber.d("SendBirdRegister Exception $token")
                Timber.d("SendBirdRegister Exception${e.message}")
                exception()
            } else {
                Timber.d("SendBirdRegister pushTokenRegistrationStatus$pushTokenRegistrationStatus")
                // Only SUCCESS counts as registered. PENDING, ERROR and any other status go to
                // exception, so requestRegisterPushToken retries a pending registration as if it
                // had failed.
                when (pushTokenRegistrationStatus) {
                    SendBird.PushTokenRegistrationStatus.SUCCESS -> {
                        success()
                    }
                    SendBird.PushTokenRegistrationStatus.PENDING -> {
                        exception()
                    }
                    SendBird.PushTokenRegistrationStatus.ERROR -> {
                        exception()
                    }
                    else -> {
                        exception()
                    }
                }
            }
        })
    }

    fun updateCurrentUserProfileImage(
        nickName: String,
        profileImage: File,
        exception: () -> Unit,
        success: () -> Unit
    ){
        SendBird.updateCurrentUserInfoWithProfileImage(
            nickName,
            profileImage,
            SendBird.UserInfoUpdateHandler { e ->
                if (e != null) {
                    exception()
                } else {
                    // After a successful update the session is disconnected, and success fires
                    // only once the disconnect callback runs, so the caller is already
                    // disconnected when success is called.
                    SendBird.disconnect(SendBird.DisconnectHandler {
                        success()
                    })
                }
            })
    }
}
