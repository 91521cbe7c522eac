/*
 * Chains two uncaught-exception handlers so both see each crash, the reporting one first and then
 * the previous one. Either may be null and is then skipped.
 */
package com.synelia.bangbang.app

import android.content.Context

/**
 * Hands an uncaught exception first to Fabric's handler, so the crash is reported, then to the
 * handler that was installed before it.
 */
class BangBangExceptionHandler(
    context: Context,
    private val oldHandler: Thread.UncaughtExceptionHandler?,
    private val fabricHandler: Thread.UncaughtExceptionHandler?
) : Thread.UncaughtExceptionHandler {

    override fun uncaughtException(t: Thread, e: Throwable) {
        fabricHandler?.uncaughtException(t, e)
        oldHandler?.uncaughtException(t, e)
    }
}
