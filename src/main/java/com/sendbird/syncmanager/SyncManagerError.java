/*
 * Turns the sync manager's numeric error codes, all in the 810xxx range, into `SendBirdException`
 * objects with a fixed message for each code. The codes are grouped as database, setup, fetch and
 * sync in progress, and invalid parameter.
 */
package com.sendbird.syncmanager;

import com.sendbird.android.SendBirdException;

class SyncManagerError {
    static final int ERR_CODE_DATABASE_IO_ERROR = 810001;
    private static final String ERR_MESSAGE_DATABASE_IO_ERROR = "Database I/O operation failed.";

    static final int ERR_CODE_DATABASE_NOT_INITIALIZED = 810002;
    private static final String ERR_MESSAGE_DATABASE_NOT_INITIALIZED = "Database is not initialized.";

    static final int ERR_CODE_SETUP_NOT_CALLED = 810100;
    private static final String ERR_MESSAGE_SETUP_NOT_CALLED = "SendBirdSyncManager.setup() not called.";

    static final int ERR_CODE_FETCH_IN_PROGRESS = 810200;
    private static final String ERR_MESSAGE_FETCH_IN_PROGRESS = "Fetch is in progress.";

    static final int ERR_CODE_SYNC_IN_PROGRESS = 810210;
    private static final String ERR_MESSAGE_SYNC_IN_PROGRESS = "Sync is in progress.";

    static final int ERR_CODE_INVALID_PARAMETER = 810300;
    private static final String ERR_MESSAGE_INVALID_PARAMETER = "Invalid parameter";

    /**
     * Each known code gets its own message and keeps the code. Any other code yields a
     * `SendBirdException` built from the message-only constructor, so the code is not carried.
     */
    static SendBirdException getException(int code) {
        switch (code) {
            case ERR_CODE_DATABASE_IO_ERROR:
                return new SendBirdException(ERR_MESSAGE_DATABASE_IO_ERROR, code);
            case ERR_CODE_DATABASE_NOT_INITIALIZED:
                return new SendBirdException(ERR_MESSAGE_DATABASE_NOT_INITIALIZED, code);
            case ERR_CODE_SETUP_NOT_CALLED:
                return new SendBirdException(ERR_MESSAGE_SETUP_NOT_CALLED, code);
            case ERR_CODE_FETCH_IN_PROGRESS:
                return new SendBirdException(ERR_MESSAGE_FETCH_IN_PROGRESS, code);
            case ERR_CODE_SYNC_IN_PROGRESS:
                return new SendBirdException(ERR_MESSAGE_SYNC_IN_PROGRESS, code);
            case ERR_CODE_INVALID_PARAMETER:
                return new SendBirdException(ERR_MESSAGE_INVALID_PARAMETER, code);
            default:
                return new SendBirdException("");
        }
    }
}
