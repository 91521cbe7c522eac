/*
 * Holds the messages reported so far for one channel and one filter, keyed by message ID. A
 * MessageSynchronizer does the syncing: resumeSync subscribes a listener for each side and starts
 * it. Each successful side sync reads the cache from the viewpoint on that side and feeds it into
 * onInsertedMessagesReceived. The other on*Received methods apply updates and removals to the held
 * messages, and every batch is posted to the main looper.
 */
package com.sendbird.syncmanager;

import android.os.Handler;
import android.os.Looper;

import com.sendbird.android.BaseChannel;
import com.sendbird.android.BaseMessage;
import com.sendbird.android.SendBirdException;
import com.sendbird.syncmanager.handler.MessageCollectionHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>The messages of one channel around a viewpoint timestamp. While it syncs, each side of the
 * viewpoint is reported from the cache once that side first synced; messages the server sends
 * later are reported as they arrive.</p>
 * Events are called on the main thread.
 */
public class MessageCollection {
    private static final String TAG = "MessageCollection";

    private final BaseChannel mChannel;
    private final long mViewpointTimestamp;
    private final MessageSynchronizer mSynchronizer;
    private final List<BaseMessage> mMessages = new ArrayList<>();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private MessageCollectionHandler mCollectionHandler;

    public MessageCollection(BaseChannel channel, MessageFilter filter, long viewpointTimestamp) {
        mChannel = channel;
        mViewpointTimestamp = viewpointTimestamp;
        // The synchronizer belongs to this collection; pauseSync and resumeSync stop it and start
        // it again.
        mSynchronizer = new MessageSynchronizer(channel, filter, viewpointTimestamp);

        MessageManager.getInstance().addMessageCollection(this);
        // The collection is registered first and then started only when the manager is not paused;
        // a paused collection waits for resumeSync.
        if (!SendBirdSyncManager.getInstance().isPaused()) {
            resumeSync();
        }
    }

    public void setCollectionHandler(MessageCollectionHandler handler) {
        mCollectionHandler = handler;
    }

    String getChannelUrl() {
        return mChannel.getUrl();
    }

    void resumeSync() {
        subscribe(true);
        subscribe(false);
        mSynchronizer.start();
    }

    void pauseSync() {
        mSynchronizer.stop();
    }

    /**
     * Stops syncing; the collection hears no more messages.
     */
    public void remove() {
        pauseSync();
        MessageManager.getInstance().removeMessageCollection(this);
    }

    private void subscribe(final boolean isNext) {
        mSynchronizer.subscribe(isNext, new MessageSynchronizer.MessageBackgroundSyncEventListener() {
            @Override
            public void onSynced(SendBirdException e) {
                // A failed sync reports nothing, and the cache is not read for that side.
                if (e != null) {
                    return;
                }

                // Reads the cache on the side of the viewpoint just synced, so messages from
                // earlier pages may come again; onInsertedMessagesReceived drops the ones already
                // held.
                MessageManager.getInstance().getMessageContainer().getMessagesByTimestamp(getChannelUrl(), mViewpointTimestamp, isNext, new MessageContainer.GetMessagesHandler() {
                    @Override
                    public void onResult(List<BaseMessage> messages, SendBirdException e) {
                        if (messages != null) {
                            onInsertedMessagesReceived(messages);
                        }
                    }
                });
            }
        });
    }

    /**
     * Messages the collection holds already are left out.
     */
    void onInsertedMessagesReceived(List<BaseMessage> messages) {
        List<BaseMessage> inserted = new ArrayList<>();
        synchronized (mMessages) {
            for (BaseMessage message : messages) {
                // Deduplicated by message ID; new messages are appended in the order given, and
                // the list is not sorted.
                if (indexOf(message.getMessageId()) < 0) {
                    mMessages.add(message);
                    inserted.add(message);
                }
            }
        }
        post(inserted, MessageEventAction.INSERT);
    }

    void onUpdatedMessagesReceived(List<BaseMessage> messages) {
        List<BaseMessage> updated = new ArrayList<>();
        synchronized (mMessages) {
            for (BaseMessage message : messages) {
                int position = indexOf(message.getMessageId());
                // Only messages already held are replaced in place; others are ignored, not
                // inserted.
                if (position >= 0) {
                    mMessages.set(position, message);
                    updated.add(message);
                }
            }
        }
        post(updated, MessageEventAction.UPDATE);
    }

    void onRemovedMessageReceived(List<Long> messageIds) {
        List<BaseMessage> removed = new ArrayList<>();
        synchronized (mMessages) {
            for (Long messageId : messageIds) {
                int position = indexOf(messageId);
                // Unknown IDs are skipped; REMOVE carries the removed message objects in the order
                // of the given IDs.
                if (position >= 0) {
                    removed.add(mMessages.remove(position));
                }
            }
        }
        post(removed, MessageEventAction.REMOVE);
    }

    /**
     * A linear scan by ID that returns -1 when the message is absent; callers hold the mMessages
     * lock.
     */
    private int indexOf(long messageId) {
        for (int i = 0; i < mMessages.size(); i++) {
            if (mMessages.get(i).getMessageId() == messageId) {
                return i;
            }
        }
        return -1;
    }

    private void post(final List<BaseMessage> messages, final MessageEventAction action) {
        // Each batch is a new list that is not touched after posting, so the handler sees stable
        // contents; an empty batch posts nothing.
        if (messages.isEmpty()) {
            return;
        }

        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Read at delivery, so whichever handler is set at that moment hears the batch,
                // and none does if it was cleared.
                MessageCollectionHandler handler = mCollectionHandler;
                if (handler != null) {
                    handler.onMessageEvent(MessageCollection.this, messages, action);
                }
            }
        });
    }
}
