/*
 * A null or non-Throwable value is logged as its toString under the app tag, so null prints
 * "null"; a Throwable's message may itself be null.
 */
package com.synelia.bangbang.util

/**
 * The app's debug log: any value (a Throwable with its stack trace) under the app tag, or a
 * message under its own tag.
 */
object Log {
    private const val TAG = "BangBang"

    fun d(msg: Any?) {
        if (msg is Throwable) android.util.Log.d(TAG, msg.message, msg) else d(TAG, msg.toString())
    }

    fun d(tag: String, msg: String) {
        android.util.Log.d(tag, msg)
    }
}
