/*
 * Single callback reporting whether an asynchronous step succeeded.
 */
package com.sendbird.syncmanager.handler;

import com.sendbird.android.SendBirdException;

public interface CompletionHandler {
    /**
     * e is null on success.
     */
    void onCompleted(SendBirdException e);
}
