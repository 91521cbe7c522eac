/*
 * Holds one app-private SharedPreferences file for the sync module, created by init and shared
 * through getInstance. A call to getInstance before init throws, and clearCache wipes every key in
 * the file.
 */
package com.sendbird.syncmanager;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Holder of the module's preferences file. Like DatabaseController, the first Context passed to
 * init wins.
 */
class SharedPreferencesManager {
    private static final String PREFERENCE_NAME = "sendbird_sync_manager";
    private static SharedPreferencesManager sInstance;

    private SharedPreferences mPreferences;

    private SharedPreferencesManager(Context context) {
        mPreferences = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Synchronized so that two first calls create only one instance; later calls keep the file
     * opened the first time.
     */
    static synchronized void init(Context context) {
        if (sInstance == null) {
            sInstance = new SharedPreferencesManager(context);
        }
    }

    static SharedPreferencesManager getInstance() {
        if (sInstance == null) {
            throw new RuntimeException(SyncManagerError.getException(SyncManagerError.ERR_CODE_SETUP_NOT_CALLED));
        }

        return sInstance;
    }

    void clearCache() {
        // apply clears the in-memory values at once and writes to disk in the background, without
        // reporting a failure.
        mPreferences.edit().clear().apply();
    }
}
