/*
 * Keeps an in-memory list of chunks guarded by its own monitor. setup replaces the list with the
 * database's contents, and getChunkByTimestamp scans it. mergeIntersectedChunks folds overlapping
 * chunks together, deletes the absorbed ones from the database and then writes the merged chunk.
 */
package com.sendbird.syncmanager;

import com.sendbird.android.SendBirdException;
import com.sendbird.syncmanager.handler.CompletionHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * The current user's message chunks: loaded from the database at setup and kept in memory, so a
 * chunk can be looked up at once; every change is written back to the database.
 */
class MessageChunkContainer {
    /**
     * chunks is null only when e is set.
     */
    interface GetMessageChunksHandler {
        void onResult(List<MessageChunk> chunks, SendBirdException e);
    }

    private final List<MessageChunk> mChunks = new ArrayList<>();

    void setup(final CompletionHandler handler) {
        DatabaseController.getInstance().getAllMessageChunks(SendBirdSyncManager.getInstance().getUserId(), new GetMessageChunksHandler() {
            @Override
            public void onResult(List<MessageChunk> chunks, SendBirdException e) {
                synchronized (mChunks) {
                    // Cleared before adding, so a repeated setup replaces the list; after a failed
                    // read it stays empty and the handler gets the error.
                    mChunks.clear();
                    if (chunks != null) {
                        mChunks.addAll(chunks);
                    }
                }
                if (handler != null) {
                    handler.onCompleted(e);
                }
            }
        });
    }

    /**
     * The chunk of the channel and filter whose range holds ts; with strict, ts must lie inside
     * the range, not on its ends. Null when no chunk holds it.
     */
    MessageChunk getChunkByTimestamp(String channelUrl, MessageFilter filter, long ts, boolean strict) {
        synchronized (mChunks) {
            // The first matching chunk in list order wins. For a chunk [100, 200], ts 100 matches
            // without strict but not with it.
            for (MessageChunk chunk : mChunks) {
                if (chunk.isSameSource(channelUrl, filter)
                        && (strict ? chunk.getStartAt() < ts && ts < chunk.getEndAt() : chunk.getStartAt() <= ts && ts <= chunk.getEndAt())) {
                    return chunk;
                }
            }
        }
        return null;
    }

    /**
     * Merges every chunk that intersects the given one into it, drops them and stores the result
     * in their place.
     */
    void mergeIntersectedChunks(final MessageChunk chunk, final CompletionHandler handler) {
        final List<MessageChunk> merged = new ArrayList<>();
        synchronized (mChunks) {
            for (MessageChunk other : mChunks) {
                // The given chunk may itself be in the list, so it is skipped by identity. Matches
                // are collected first and removed after the loop, since removing inside a for-each
                // over mChunks would throw ConcurrentModificationException.
                if (other != chunk && chunk.intersects(other)) {
                    merged.add(other);
                }
            }
            for (MessageChunk other : merged) {
                chunk.merge(other);
            }
            mChunks.removeAll(merged);
            // A chunk not yet held, such as a new one, is added once.
            if (!mChunks.contains(chunk)) {
                mChunks.add(chunk);
            }
        }

        final String userId = SendBirdSyncManager.getInstance().getUserId();
        // The merged chunk is written only after the absorbed chunks were deleted; the handler
        // hears the result of that write.
        DatabaseController.getInstance().deleteChunks(userId, merged, new CompletionHandler() {
            @Override
            public void onCompleted(SendBirdException e) {
                DatabaseController.getInstance().upsertChunk(userId, chunk, handler);
            }
        });
    }

    /**
     * Empties the chunks in memory; the database is cleared on its own.
     */
    void clear() {
        synchronized (mChunks) {
            mChunks.clear();
        }
    }
}
