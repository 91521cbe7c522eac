/*
 * Runs a blocking loop on its own thread. Each pass fetches one page past the chunk's edge, waits
 * for it, stores it through MessageManager's MessageContainer, widens the chunk and merges it with
 * overlapping chunks through MessageChunkContainer. A Result latch turns each asynchronous step
 * into a blocking one, so the steps run strictly in order. The loop ends on FINISHED, on a failed
 * page (PAUSED), or when stopSync changes the state or interrupts a wait.
 */
package com.sendbird.syncmanager;

import com.sendbird.android.BaseChannel;
import com.sendbird.android.BaseMessage;
import com.sendbird.android.SendBirdException;
import com.sendbird.syncmanager.handler.CompletionHandler;

import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * Widens one chunk page by page toward newer messages (isNext) or older ones, storing each page
 * as visible messages, until the server has no more on that side or the thread is stopped. The
 * listener hears each page's result.
 */
class MessageBackgroundSyncThread extends BackgroundSyncThread {
    private static final String TAG = "MessageBackgroundSyncThread";
    private static final int MESSAGE_QUERY_SIZE = 30;

    private final BaseChannel mChannel;
    private final MessageChunk mChunk;
    private final boolean mIsNext;
    private final boolean mShouldFetch;
    /**
     * Volatile so that a listener set from another thread is seen by the loop, which reads it once
     * per page.
     */
    private volatile MessageSynchronizer.MessageBackgroundSyncEventListener mEventListener;

    MessageBackgroundSyncThread(BaseChannel channel, MessageChunk chunk, boolean isNext, boolean shouldFetch) {
        mChannel = channel;
        mChunk = chunk;
        mIsNext = isNext;
        mShouldFetch = shouldFetch;
    }

    void setEventListener(MessageSynchronizer.MessageBackgroundSyncEventListener listener) {
        mEventListener = listener;
    }

    @Override
    public void run() {
        while (mSyncState == SyncState.INIT) {
            // Without a chunk or fetching, or once this side reached the channel's end, nothing
            // is left to sync.
            if (mChunk == null || !mShouldFetch || (mIsNext ? mChunk.isEndSynced() : mChunk.isStartSynced())) {
                mSyncState = SyncState.FINISHED;
                return;
            }

            SendBirdException e;
            try {
                e = syncPage();
            } catch (InterruptedException ie) {
                // stopSync sets the state before it interrupts, so returning here leaves its state
                // in place.
                return;
            }
            Logger.d(TAG, "page synced. isNext = " + mIsNext + ", e = " + e);
            // After a stop during the page the result is not reported, although the page may
            // already be stored.
            if (mSyncState != SyncState.INIT) {
                return;
            }

            MessageSynchronizer.MessageBackgroundSyncEventListener listener = mEventListener;
            if (listener != null) {
                listener.onSynced(e);
            }
            // A failed page pauses the thread; the collection's next resume starts over.
            if (e != null) {
                mSyncState = SyncState.PAUSED;
            }
        }
    }

    /**
     * Fetches the page beyond the chunk's edge, stores it and widens the chunk over it.
     */
    private SendBirdException syncPage() throws InterruptedException {
        // The page starts at the chunk's edge on the side being synced: endAt toward newer
        // messages, startAt toward older ones.
        final long ts = mIsNext ? mChunk.getEndAt() : mChunk.getStartAt();
        final Result result = new Result();
        MessageFilter filter = mChunk.getFilter();
        // Asks for up to MESSAGE_QUERY_SIZE messages on the chunk's side of ts and none on the
        // other side.
        mChannel.getPreviousAndNextMessagesByTimestamp(ts, mIsNext ? 0 : MESSAGE_QUERY_SIZE, mIsNext ? MESSAGE_QUERY_SIZE : 0, false,
                filter.getMessageTypeFilter(), filter.getCustomType(), filter.getSenderUserIds(), new BaseChannel.GetMessagesHandler() {
                    @Override
                    public void onResult(List<BaseMessage> list, SendBirdException e) {
                        result.done(list, e);
                    }
                });
        result.await();
        if (result.mError != null) {
            return result.mError;
        }

        final List<BaseMessage> messages = result.mMessages;
        if (messages != null && !messages.isEmpty()) {
            final Result stored = new Result();
            MessageManager.getInstance().getMessageContainer().upsertMessages(messages, true, new MessageContainer.UpsertMessageHandler() {
                @Override
                public void onResult(List<BaseMessage> insertedMessage, List<BaseMessage> updatedMessage, SendBirdException e) {
                    stored.done(null, e);
                }
            });
            stored.await();
            if (stored.mError != null) {
                return stored.mError;
            }
        }

        // The list is oldest first: its last message is the newest.
        boolean synced = messages == null || messages.size() < MESSAGE_QUERY_SIZE;
        // A short page means the server ran out of messages on that side: with MESSAGE_QUERY_SIZE
        // at 30, a page of 12 marks that side synced and a full page of 30 does not. The new edge
        // is the created_at of the page's outermost message, or ts itself when the page is empty.
        // For example, toward newer messages with endAt 1000 and a full page whose last message
        // has createdAt 2500, the end moves to 2500 and the next pass starts there.
        long edge = messages == null || messages.isEmpty() ? ts : messages.get(mIsNext ? messages.size() - 1 : 0).getCreatedAt();
        mChunk.extend(mIsNext, edge, synced);

        final Result merged = new Result();
        // Widening may make the chunk overlap others of the same source, so those are folded into
        // it before the next page.
        MessageManager.getInstance().getMessageChunkContainer().mergeIntersectedChunks(mChunk, new CompletionHandler() {
            @Override
            public void onCompleted(SendBirdException e) {
                merged.done(null, e);
            }
        });
        merged.await();
        return merged.mError;
    }

    /**
     * The answer of one asynchronous call, waited for on this thread.
     */
    private static class Result {
        /**
         * The latch also makes the fields written before countDown visible to the thread that
         * returns from await.
         */
        private final CountDownLatch mLatch = new CountDownLatch(1);
        private List<BaseMessage> mMessages;
        private SendBirdException mError;

        void done(List<BaseMessage> messages, SendBirdException e) {
            mMessages = messages;
            mError = e;
            mLatch.countDown();
        }

        void await() throws InterruptedException {
            mLatch.await();
        }
    }
}
