/*
 * Wraps android.util.Log so that each call writes only when sLevel is at least LOGGER_INFO; d, i
 * and e differ only in the Log priority.
 */
package com.sendbird.syncmanager;

import android.util.Log;

/**
 * Log output of the module, off until SendBirdSyncManager.setLoggerLevel raises sLevel. Any level
 * from LOGGER_INFO up turns every line on.
 */
class Logger {
    /**
     * Read on every call, so a changed level applies from the next line written.
     */
    static int sLevel = SendBirdSyncManager.LOGGER_NONE;

    static void d(String tag, String message) {
        if (sLevel >= SendBirdSyncManager.LOGGER_INFO) {
            Log.d(tag, message);
        }
    }

    static void i(String tag, String message) {
        if (sLevel >= SendBirdSyncManager.LOGGER_INFO) {
            Log.i(tag, message);
        }
    }

    static void e(String tag, String message) {
        if (sLevel >= SendBirdSyncManager.LOGGER_INFO) {
            Log.e(tag, message);
        }
    }
}
