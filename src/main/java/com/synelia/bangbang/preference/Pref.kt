/*
 * Reads and writes app flags in shared preferences through the Prefs library. It covers a super
 * pass flag with its expiry time, plus flags for a new push token and a registered SendBird token.
 * Missing keys read as false or 0.
 */
package com.synelia.bangbang.preference

import com.pixplicity.easyprefs.library.Prefs
import com.synelia.bangbang.util.IS_NEW_PUSH_TOKEN
import com.synelia.bangbang.util.IS_REGISTERED_SEND_BIRD_TOKEN
import timber.log.Timber

object Pref {

    val isSuperPass: Boolean get() = Prefs.getBoolean("SUPER_PASS", false)

    fun disableSuperPass() {
        Prefs.putBoolean("SUPER_PASS", false)
    }

    val superPassExpire: Long get() = Prefs.getLong("SUPER_PASS_EXPIRE_MILLS", 0)

    /**
     * Compares the stored expiry with the current epoch milliseconds. For example, expiry 1000 at
     * time 1001 clears SUPER_PASS and returns false.
     */
    fun isProcessSuperPass(): Boolean {
        val expireMills = Prefs.getLong("SUPER_PASS_EXPIRE_MILLS", 0)
        val currentMills = System.currentTimeMillis()
        Timber.d("expireMills $expireMills")
        Timber.d("currentMills $currentMills")
        // -1 means the super pass never expires
        if (expireMills == -1L) return true
        // A missing expiry reads as 0, so it always counts as expired here.
        if (currentMills > expireMills) {
            Prefs.putBoolean("SUPER_PASS", false)
            return false
        }
        return true
    }

    val isNewToken: Boolean
        get() = Prefs.getBoolean(IS_NEW_PUSH_TOKEN, false)

    var isRegisteredSendBirdToken
        get() = Prefs.getBoolean(IS_REGISTERED_SEND_BIRD_TOKEN, false)
        set(register) {
            Prefs.putBoolean(IS_REGISTERED_SEND_BIRD_TOKEN, register)
        }
}
