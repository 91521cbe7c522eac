/*
 * Routes the message cache calls for the signed-in user. Each method reads the current user id
 * from SendBirdSyncManager and passes it to DatabaseController with the caller's arguments and
 * handler. DatabaseController does the work and answers through that handler. Nothing is kept in
 * this object, so every call uses the user id current at that moment.
 */
package com.sendbird.syncmanager;

import com.sendbird.android.BaseMessage;
import com.sendbird.android.SendBirdException;
import com.sendbird.syncmanager.handler.CompletionHandler;

import java.util.List;

/**
 * The current user's cached messages. DatabaseController holds them; this class names the user
 * and the handler shapes of the message calls.
 */
class MessageContainer {
    /**
     * messages is oldest first; null only when e is set.
     */
    interface GetMessagesHandler {
        void onResult(List<BaseMessage> messages, SendBirdException e);
    }

    /**
     * Both lists are null only when e is set.
     */
    interface UpsertMessageHandler {
        void onResult(List<BaseMessage> insertedMessage, List<BaseMessage> updatedMessage, SendBirdException e);
    }

    /**
     * Messages are read from the database by chunk or timestamp when asked for, so nothing is
     * loaded here.
     */
    void setup(CompletionHandler handler) {
        // A null handler is allowed, and setup then does nothing at all.
        if (handler != null) {
            handler.onCompleted(null);
        }
    }

    /**
     * isVisible false stores messages that readers do not return yet; true makes them readable.
     */
    void upsertMessages(List<BaseMessage> messages, boolean isVisible, UpsertMessageHandler handler) {
        // The user id is read on each call, so the messages go to whichever user is signed in when
        // the call is made.
        DatabaseController.getInstance().upsertMessages(SendBirdSyncManager.getInstance().getUserId(), messages, isVisible, handler);
    }

    /**
     * Removal is by message id within the current user's store, and the handler hears the outcome.
     */
    void removeMessages(List<Long> messageIds, CompletionHandler handler) {
        DatabaseController.getInstance().removeMessages(SendBirdSyncManager.getInstance().getUserId(), messageIds, handler);
    }

    /**
     * The channel's messages from ts on (isNext) or up to ts, oldest first.
     */
    void getMessagesByTimestamp(String channelUrl, long ts, boolean isNext, GetMessagesHandler handler) {
        DatabaseController.getInstance().getMessagesByTimestamp(SendBirdSyncManager.getInstance().getUserId(), channelUrl, ts, isNext, handler);
    }
}
