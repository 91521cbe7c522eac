// Stand-in for Crashlytics (com.crashlytics.android.Crashlytics): the Fabric kit that records uncaught exceptions.
// No crash service is reachable here: it installs an uncaught-exception handler that writes the crash to the log,
// then hands it to the handler that was installed before.
package com.crashlytics.android;

import android.util.Log;

import io.fabric.sdk.android.Fabric;
import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
    private static final String TAG = "Crashlytics";

    @Override
    protected void start(Fabric fabric) {
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, error) -> {
            Log.e(TAG, "crash in thread " + thread.getName(), error);
            if (previous != null) previous.uncaughtException(thread, error);
        });
        if (fabric.isDebuggable()) Log.d(TAG, "recording crashes of " + fabric.getContext().getPackageName());
    }
}
