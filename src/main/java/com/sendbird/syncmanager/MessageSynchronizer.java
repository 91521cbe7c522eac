/*
 * Synchronizes one channel's messages under one filter, outward from a viewpoint timestamp.
 * `start()` works on a background thread. If a cached chunk covers the viewpoint, it starts one
 * background thread toward older messages and one toward newer messages from that chunk. Otherwise
 * it asks the server for messages on both sides of the viewpoint, retrying failed queries, and
 * upserts the result. It then merges a new chunk covering the result into the chunk container,
 * tells the subscribed listeners, and starts the two threads. Per-direction listeners fire once
 * and are then cleared. `stop()` halts both threads and sets `PAUSED`, which keeps later start
 * attempts from creating threads.
 */
package com.sendbird.syncmanager;

import com.sendbird.android.BaseChannel;
import com.sendbird.android.BaseMessage;
import com.sendbird.android.SendBirdException;
import com.sendbird.syncmanager.handler.CompletionHandler;

import java.util.List;

class MessageSynchronizer {
    private static final String TAG = "MessageSynchronizer";
    /**
     * Limit for both sides of the first server query. Half of it, 15 by integer division, is the
     * threshold that decides whether the background threads fetch further.
     */
    private static final int MESSAGE_QUERY_INITIAL_RESULT_SIZE = 30;

    private BaseChannel mChannel;
    private MessageFilter mFilter;
    /**
     * Centre point for both the cached-chunk lookup and the first server query.
     */
    private long mViewpointTimestamp;
    private MessageBackgroundSyncThread mNextThread;
    private MessageBackgroundSyncThread mPrevThread;
    private MessageBackgroundSyncEventListener mNextEventListener;
    private MessageBackgroundSyncEventListener mPrevEventListener;
    /**
     * Set after the first successful query or when a cached chunk is found. `stop()` does not
     * reset it.
     */
    private boolean mIsSyncedOnce = false;
    /**
     * Counts retries of the first query. It is reset only when `start()` begins a fresh server
     * query.
     */
    private int mRetryCounter = 0;
    /**
     * Marked `volatile` because it is written on `start()`'s worker threads and read or written
     * from caller threads through `getSyncState()`, `stop()` and `startNext()`/`startPrev()`.
     */
    private volatile BackgroundSyncThread.SyncState mSyncState = BackgroundSyncThread.SyncState.INIT;

    MessageSynchronizer(BaseChannel channel, MessageFilter filter, long viewpointTimestamp) {
        mChannel = channel;
        mFilter = filter;
        mViewpointTimestamp = viewpointTimestamp;
    }

    /**
     * Until the direction's thread exists, the synchronizer's own state is reported: INIT at
     * first and from start(), PAUSED after stop() or after the retries are used up.
     */
    BackgroundSyncThread.SyncState getSyncState(boolean isNext) {
        final MessageBackgroundSyncThread thread = isNext ? mNextThread : mPrevThread;
        if (thread == null) {
            return mSyncState;
        } else {
            return thread.getSyncState();
        }
    }

    /**
     * Returns false until the direction's thread exists, so it cannot report finished while
     * `start()` is still querying.
     */
    boolean isSyncFinished(boolean isNext) {
        if (isNext) {
            if (mNextThread == null) {
                return false;
            } else {
                return mNextThread.getSyncState() == BackgroundSyncThread.SyncState.FINISHED;
            }
        } else {
            if (mPrevThread == null) {
                return false;
            } else {
                return mPrevThread.getSyncState() == BackgroundSyncThread.SyncState.FINISHED;
            }
        }
    }

    /**
     * Resetting to `INIT` undoes a prior `stop()`'s `PAUSED`, so a restarted synchronizer can
     * create threads again.
     */
    void start() {
        Logger.i(TAG, "start()");
        mSyncState = BackgroundSyncThread.SyncState.INIT;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // A cached chunk covering the viewpoint skips the server query entirely.
                MessageChunk currentChunk = MessageManager.getInstance().getMessageChunkContainer().getChunkByTimestamp(mChannel.getUrl(), mFilter, mViewpointTimestamp, false);
                if (currentChunk == null) {
                    mRetryCounter = 0;

                    // Asks for up to 30 messages on each side of the viewpoint, filtered by the
                    // filter's message type, custom type and sender ids.
                    mChannel.getPreviousAndNextMessagesByTimestamp(mViewpointTimestamp, MESSAGE_QUERY_INITIAL_RESULT_SIZE, MESSAGE_QUERY_INITIAL_RESULT_SIZE, false, mFilter.getMessageTypeFilter(), mFilter.getCustomType(), mFilter.getSenderUserIds(), new BaseChannel.GetMessagesHandler() {
                        @Override
                        public void onResult(final List<BaseMessage> list, final SendBirdException e) {
                            Logger.d(TAG, "getPreviousAndNextMessagesByTimestamp. list size = " + (list == null ? "null" : list.size()) + ", e = " + e);

                            // Keeps this same callback so a retry reuses it. Each result is
                            // handled on a fresh thread rather than on the thread that delivered
                            // it.
                            final BaseChannel.GetMessagesHandler retryHandler = this;
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    if (e != null) {
                                        // retry the initial query up to three times, then pause
                                        if (mRetryCounter < 3) {
                                            mRetryCounter++;

                                            mChannel.getPreviousAndNextMessagesByTimestamp(mViewpointTimestamp, MESSAGE_QUERY_INITIAL_RESULT_SIZE, MESSAGE_QUERY_INITIAL_RESULT_SIZE, false,
                                                    mFilter.getMessageTypeFilter(), mFilter.getCustomType(), mFilter.getSenderUserIds(), retryHandler);
                                        } else {
                                            // With the counter at 3 after four failed attempts,
                                            // the synchronizer pauses. On this path no thread is
                                            // started and no listener is called.
                                            mSyncState = BackgroundSyncThread.SyncState.PAUSED;
                                        }
                                        e.printStackTrace();
                                        return;
                                    }

                                    mIsSyncedOnce = true;

                                    // An empty result still counts as synced. Both listeners get a
                                    // null error, and both threads start with no chunk and
                                    // `shouldFetch` false.
                                    if (list == null || list.size() == 0) {
                                        onSynced(true, null);
                                        onSynced(false, null);

                                        startPrev(null, false);
                                        startNext(null, false);
                                    } else {
                                        MessageManager.getInstance().getMessageContainer().upsertMessages(list, true, new MessageContainer.UpsertMessageHandler() {
                                            @Override
                                            public void onResult(List<BaseMessage> insertedMessage, List<BaseMessage> updatedMessage, SendBirdException e) {
                                                Logger.d(TAG, "upsertMessages. insertedMessage list size = " + insertedMessage.size() + " updatedMessage list size = " + updatedMessage.size() + ", e = " + e);

                                                // The new chunk spans from the creation time of the
                                                // first returned message to that of the last.
                                                long startingPoint = list.get(0).getCreatedAt();
                                                long endingPoint = list.get(list.size() - 1).getCreatedAt();

                                                final MessageChunk newChunk = new MessageChunk(mChannel.getUrl(), startingPoint, endingPoint, mFilter);

                                                // The new chunk is merged with any cached chunks it
                                                // intersects, so overlapping ranges end up stored as
                                                // one.
                                                MessageManager.getInstance().getMessageChunkContainer().mergeIntersectedChunks(newChunk, new CompletionHandler() {
                                                    @Override
                                                    public void onCompleted(SendBirdException e) {
                                                        Logger.d(TAG, "mergeIntersectedChunks. e = " + e);

                                                        // Both listeners hear the merge result before either
                                                        // thread starts.
                                                        onSynced(true, e);
                                                        onSynced(false, e);

                                                        // For example, 12 returned messages gives 12 >= 15
                                                        // false, so the threads start without fetching; 40
                                                        // gives true.
                                                        startPrev(newChunk, list.size() >= MESSAGE_QUERY_INITIAL_RESULT_SIZE / 2);
                                                        startNext(newChunk, list.size() >= MESSAGE_QUERY_INITIAL_RESULT_SIZE / 2);
                                                    }
                                                });
                                            }
                                        });
                                    }
                                }
                            }).start();
                        }
                    });
                } else {
                    // On the cached path no listener is called here; they are left to each
                    // thread's event listener wired in `startNext()`/`startPrev()`.
                    mIsSyncedOnce = true;
                    startPrev(currentChunk, true);
                    startNext(currentChunk, true);
                }
            }
        }).start();
    }

    /**
     * If `stop()` runs while `start()`'s query is still pending, the later
     * `startPrev()`/`startNext()` calls find `PAUSED` and create no threads.
     */
    void stop() {
        if (mNextThread != null) {
            mNextThread.stopSync();
            mNextThread = null;
        }

        if (mPrevThread != null) {
            mPrevThread.stopSync();
            mPrevThread = null;
        }

        mNextEventListener = null;
        mPrevEventListener = null;

        mSyncState = BackgroundSyncThread.SyncState.PAUSED;
    }

    private void startNext(MessageChunk currentChunk, boolean shouldFetch) {
        // At most one next thread exists; while it exists, or after stop(), this call does nothing.
        if (mNextThread == null && mSyncState != BackgroundSyncThread.SyncState.PAUSED) {
            // The chunk may be null, which happens when the server query returned nothing.
            mNextThread = new MessageBackgroundSyncThread(mChannel, currentChunk, true, shouldFetch);
            mNextThread.setEventListener(new MessageBackgroundSyncEventListener() {
                @Override
                public void onSynced(SendBirdException e) {
                    MessageSynchronizer.this.onSynced(true, e);
                }
            });
            mNextThread.start();
        }
    }

    private void startPrev(final MessageChunk currentChunk, final boolean shouldFetch) {
        // At most one prev thread exists; while it exists, or after stop(), this call does nothing.
        if (mPrevThread == null && mSyncState != BackgroundSyncThread.SyncState.PAUSED) {
            mPrevThread = new MessageBackgroundSyncThread(mChannel, currentChunk, false, shouldFetch);
            mPrevThread.setEventListener(new MessageBackgroundSyncEventListener() {
                @Override
                public void onSynced(SendBirdException e) {
                    MessageSynchronizer.this.onSynced(false, e);
                }
            });
            mPrevThread.start();
        }
    }

    /**
     * Callback for one direction's sync result; the exception is null on success.
     */
    interface MessageBackgroundSyncEventListener {
        void onSynced(SendBirdException e);
    }

    /**
     * isNext true sets the next-direction listener and false the prev one; each replaces any
     * earlier listener.
     */
    void subscribe(boolean isNext, MessageBackgroundSyncEventListener listener) {
        if (isNext) {
            mNextEventListener = listener;
        } else {
            mPrevEventListener = listener;
        }
    }

    boolean isSyncedOnce() {
        return mIsSyncedOnce;
    }

    /**
     * Delivery is one-shot: the listener is cleared after it is called. A later sync in that
     * direction, such as a thread reporting after `start()` already notified, reaches no one until
     * `subscribe()` is called again.
     */
    private void onSynced(boolean isNext, SendBirdException e) {
        if (isNext) {
            if (mNextEventListener != null) {
                mNextEventListener.onSynced(e);
                mNextEventListener = null;
            }
        } else {
            if (mPrevEventListener != null) {
                mPrevEventListener.onSynced(e);
                mPrevEventListener = null;
            }
        }
    }
}
