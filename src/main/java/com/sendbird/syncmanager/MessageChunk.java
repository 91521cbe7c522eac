/*
 * A value object for one cached range. MessageBackgroundSyncThread widens it with extend, and
 * MessageChunkContainer compares and merges chunks through isSameSource, intersects and merge.
 * extend and merge only ever widen the range and only ever turn the synced flags on.
 */
package com.sendbird.syncmanager;

import java.util.UUID;

/**
 * A created_at range [startAt, endAt] of one channel's messages, under one filter, that the cache
 * holds without gaps. startSynced and endSynced tell that nothing older or newer is left on the
 * server.
 */
class MessageChunk {
    private String mChunkId;
    private String mChannelUrl;
    private long mStartAt;
    private long mEndAt;
    private MessageFilter mFilter;
    private boolean mStartSynced;
    private boolean mEndSynced;

    MessageChunk(String channelUrl, long startAt, long endAt, MessageFilter filter) {
        // A new chunk gets a random ID and starts with both ends unsynced.
        this(UUID.randomUUID().toString(), channelUrl, startAt, endAt, filter, false, false);
    }

    MessageChunk(String chunkId, String channelUrl, long startAt, long endAt, MessageFilter filter, boolean startSynced, boolean endSynced) {
        mChunkId = chunkId;
        mChannelUrl = channelUrl;
        mStartAt = startAt;
        mEndAt = endAt;
        mFilter = filter;
        mStartSynced = startSynced;
        mEndSynced = endSynced;
    }

    String getChunkId() {
        return mChunkId;
    }

    String getChannelUrl() {
        return mChannelUrl;
    }

    long getStartAt() {
        return mStartAt;
    }

    long getEndAt() {
        return mEndAt;
    }

    MessageFilter getFilter() {
        return mFilter;
    }

    boolean isStartSynced() {
        return mStartSynced;
    }

    boolean isEndSynced() {
        return mEndSynced;
    }

    /**
     * Widens the range to ts on the given side; synced marks that side as reaching the end of the
     * channel.
     */
    synchronized void extend(boolean isNext, long ts, boolean synced) {
        if (isNext) {
            // Max and min keep the range from shrinking when ts lies inside it.
            mEndAt = Math.max(mEndAt, ts);
            mEndSynced = mEndSynced || synced;
        } else {
            mStartAt = Math.min(mStartAt, ts);
            mStartSynced = mStartSynced || synced;
        }
    }

    boolean isSameSource(String channelUrl, MessageFilter filter) {
        // Filters are compared by their toJson output, not by reference.
        return mChannelUrl.equals(channelUrl) && mFilter.toJson().equals(filter.toJson());
    }

    /**
     * Same channel and filter, and the ranges overlap or touch.
     */
    boolean intersects(MessageChunk other) {
        // For example, [100, 200] and [200, 300] intersect, while [100, 200] and [201, 300] do
        // not.
        return isSameSource(other.mChannelUrl, other.mFilter) && mStartAt <= other.mEndAt && other.mStartAt <= mEndAt;
    }

    /**
     * Takes in the other chunk's range and synced ends.
     */
    synchronized void merge(MessageChunk other) {
        // A synced end is taken over only when the other chunk reaches at least as far on that
        // side. Merging [50, 150] with startSynced into [100, 300] gives start 50 and startSynced;
        // merging [150, 250] leaves start 100 and its flag as they were. Both conditions read
        // mStartAt and mEndAt before extend changes them.
        extend(false, other.mStartAt, other.mStartAt <= mStartAt && other.mStartSynced);
        extend(true, other.mEndAt, other.mEndAt >= mEndAt && other.mEndSynced);
    }
}
