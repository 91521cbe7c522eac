// Stand-in for Facebook's AppEventsLogger (com.facebook.appevents): no Facebook service is reachable here (and its
// SDK cannot start under Robolectric), so app activations and events are written to the log.
package com.facebook.appevents

import android.app.Application
import android.content.Context
import android.util.Log

class AppEventsLogger private constructor(private val packageName: String?) {

    fun logEvent(eventName: String) {
        Log.d(TAG, "$packageName: event $eventName")
    }

    companion object {
        private const val TAG = "AppEventsLogger"

        @JvmStatic
        fun activateApp(application: Application) {
            Log.d(TAG, "${application.packageName}: app activated")
        }

        @JvmStatic
        fun newLogger(context: Context?): AppEventsLogger = AppEventsLogger(context?.packageName)
    }
}
