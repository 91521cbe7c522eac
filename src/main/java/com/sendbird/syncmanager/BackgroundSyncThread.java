/*
 * Base for the sync threads: a subclass loops while mSyncState is INIT, and another thread ends it
 * through stopSync.
 */
package com.sendbird.syncmanager;

/**
 * A thread that syncs in the background until it is finished or stopped.
 */
abstract class BackgroundSyncThread extends Thread {
    enum SyncState {
        /**
         * Created or running, not finished yet.
         */
        INIT,
        /**
         * Stopped before it finished; a new thread takes over.
         */
        PAUSED,
        /**
         * Nothing is left to sync.
         */
        FINISHED,
    }

    /**
     * Volatile because stopSync writes it from another thread while run reads it.
     */
    volatile SyncState mSyncState = SyncState.INIT;

    SyncState getSyncState() {
        return mSyncState;
    }

    /**
     * A finished thread stays FINISHED.
     */
    void stopSync() {
        if (mSyncState != SyncState.FINISHED) {
            mSyncState = SyncState.PAUSED;
        }
        // The interrupt wakes a thread blocked in a wait so it sees the new state.
        interrupt();
    }
}
