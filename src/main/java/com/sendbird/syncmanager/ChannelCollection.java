/*
 * Keeps an ordered list of group channels for one query, with no channel held twice, and reports
 * its changes as INSERT, UPDATE, MOVE or CLEAR batches. fetch reads the cache once through
 * ChannelManager's ChannelContainer and then pages the query, storing each page before merging it
 * in. ChannelManager also pushes server changes into onChannelsChanged, which merges them by
 * channel URL, sorts the list again and classifies each batch. Every report and completion is
 * posted to the main looper. The list is guarded by its own monitor, and mIsFetching by the
 * object's monitor.
 */
package com.sendbird.syncmanager;

import android.os.Handler;
import android.os.Looper;

import com.sendbird.android.GroupChannel;
import com.sendbird.android.GroupChannelListQuery;
import com.sendbird.android.SendBirdException;
import com.sendbird.syncmanager.handler.ChannelCollectionHandler;
import com.sendbird.syncmanager.handler.CompletionHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * <p>The channels of a GroupChannelListQuery, kept in the query's order. The first fetch reports
 * the cached channels and then the server's first page; each later fetch reports the next page.
 * Channel changes heard from the server are reported while the collection lives.</p>
 * Events and completion handlers are called on the main thread.
 */
public class ChannelCollection {
    private static final String TAG = "ChannelCollection";

    private final GroupChannelListQuery mQuery;
    /**
     * Guarded by its own monitor; kept sorted in the query's order after every change.
     */
    private final List<GroupChannel> mChannels = new ArrayList<>();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private ChannelCollectionHandler mCollectionHandler;
    /**
     * False until the cache has been read once, and again after clear, so the next fetch reads the
     * cache again.
     */
    private boolean mCacheLoaded = false;
    /**
     * Guarded by this object's monitor; true from the start of a fetch until finishFetch runs.
     */
    private boolean mIsFetching = false;

    public ChannelCollection(GroupChannelListQuery query) {
        mQuery = query;
        // Registering here lets server changes reach the collection from the moment it exists
        // until remove is called.
        ChannelManager.getInstance().addChannelCollection(this);
    }

    public void setCollectionHandler(ChannelCollectionHandler handler) {
        mCollectionHandler = handler;
    }

    /**
     * Loads the next page. A fetch while another is running fails with ERR_CODE_FETCH_IN_PROGRESS.
     */
    public void fetch(final CompletionHandler handler) {
        // The check and the set share one lock, so of two racing fetches only one starts.
        synchronized (this) {
            if (mIsFetching) {
                complete(handler, SyncManagerError.getException(SyncManagerError.ERR_CODE_FETCH_IN_PROGRESS));
                return;
            }
            mIsFetching = true;
        }

        if (mCacheLoaded) {
            fetchFromServer(handler);
            return;
        }

        ChannelManager.getInstance().getChannelContainer().getChannels(new ChannelContainer.GetChannelsHandler() {
            @Override
            public void onResult(List<GroupChannel> channels, SendBirdException e) {
                Logger.d(TAG, "cached channels = " + (channels == null ? "null" : channels.size()) + ", e = " + e);
                // Set even when the read failed, so a failed cache read is not retried and later
                // fetches go only to the server.
                mCacheLoaded = true;
                if (channels != null) {
                    onChannelsChanged(channels);
                }
                fetchFromServer(handler);
            }
        });
    }

    private void fetchFromServer(final CompletionHandler handler) {
        // The query runs from the main looper, whatever thread the cache callback came on.
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                mQuery.next(new GroupChannelListQuery.GroupChannelListQueryResultHandler() {
                    @Override
                    public void onResult(final List<GroupChannel> channels, SendBirdException e) {
                        Logger.d(TAG, "next. channels = " + (channels == null ? "null" : channels.size()) + ", e = " + e);
                        // An error or an empty page ends the fetch; an empty page stores nothing
                        // and completes with a null error.
                        if (e != null || channels.isEmpty()) {
                            finishFetch(handler, e);
                            return;
                        }

                        ChannelManager.getInstance().getChannelContainer().upsertChannels(channels, new ChannelContainer.UpdateChannelHandler() {
                            @Override
                            public void onResult(List<GroupChannel> stored, SendBirdException e) {
                                // The server's page is reported whether or not the cache took it.
                                onChannelsChanged(channels);
                                finishFetch(handler, e);
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * The flag is cleared before the completion is posted, so the handler may start the next fetch
     * at once.
     */
    private void finishFetch(CompletionHandler handler, SendBirdException e) {
        synchronized (this) {
            mIsFetching = false;
        }
        complete(handler, e);
    }

    /**
     * Stops the collection: it hears no more channel changes.
     */
    public void remove() {
        ChannelManager.getInstance().removeChannelCollection(this);
    }

    /**
     * Takes new or changed channels in: each is inserted, or updated in place, or moved when its
     * place in the order changed. Channels the query leaves out (empty ones unless it includes
     * them) are skipped.
     */
    void onChannelsChanged(List<GroupChannel> channels) {
        final List<GroupChannel> inserted = new ArrayList<>();
        final List<GroupChannel> updated = new ArrayList<>();
        final List<GroupChannel> moved = new ArrayList<>();

        synchronized (mChannels) {
            List<GroupChannel> changed = new ArrayList<>();
            List<Integer> oldPositions = new ArrayList<>();
            for (GroupChannel channel : channels) {
                // Channels without a last message are never inserted or updated here unless the
                // query includes empty channels.
                if (!mQuery.isIncludeEmpty() && channel.getLastMessage() == null) {
                    continue;
                }

                // Channels are matched by URL, so a channel already held is replaced by the newer
                // object rather than added twice.
                int position = indexOf(channel.getUrl());
                if (position < 0) {
                    mChannels.add(channel);
                    inserted.add(channel);
                } else {
                    mChannels.set(position, channel);
                    changed.add(channel);
                    oldPositions.add(position);
                }
            }

            Collections.sort(mChannels, new Comparator<GroupChannel>() {
                @Override
                public int compare(GroupChannel a, GroupChannel b) {
                    // Offsets come from SyncManagerUtils.getOffset; the alphabetical order
                    // compares their strings with String.compareTo, which is case-sensitive.
                    String x = String.valueOf(SyncManagerUtils.getOffset(a, mQuery));
                    String y = String.valueOf(SyncManagerUtils.getOffset(b, mQuery));
                    if (mQuery.getOrder() == GroupChannelListQuery.Order.CHANNEL_NAME_ALPHABETICAL) {
                        return x.compareTo(y);
                    }
                    // The time orders put the latest first; an order without a time offset keeps
                    // the present order.
                    return Long.compare(y.isEmpty() ? 0 : Long.parseLong(y), x.isEmpty() ? 0 : Long.parseLong(x));
                }
            });

            // A changed channel found at the same index after the sort is UPDATE, otherwise MOVE:
            // one held at 3 that sorts to 0 is MOVE, and one still at 3 is UPDATE.
            for (int i = 0; i < changed.size(); i++) {
                GroupChannel channel = changed.get(i);
                if (indexOf(channel.getUrl()) == oldPositions.get(i)) {
                    updated.add(channel);
                } else {
                    moved.add(channel);
                }
            }
        }

        // Each batch is its own message on the same main-thread Handler, so a handler hears
        // inserts, then updates, then moves.
        post(inserted, ChannelEventAction.INSERT);
        post(updated, ChannelEventAction.UPDATE);
        post(moved, ChannelEventAction.MOVE);
    }

    /**
     * Empties the collection and reports the channels it held as CLEAR.
     */
    void clear() {
        List<GroupChannel> cleared;
        synchronized (mChannels) {
            // The copy is taken before clearing, so the CLEAR report still carries the channels
            // that were held.
            cleared = new ArrayList<>(mChannels);
            mChannels.clear();
        }
        mCacheLoaded = false;
        post(cleared, ChannelEventAction.CLEAR);
    }

    /**
     * A linear scan by URL that returns -1 when the channel is absent; callers hold the mChannels
     * lock.
     */
    private int indexOf(String channelUrl) {
        for (int i = 0; i < mChannels.size(); i++) {
            if (mChannels.get(i).getUrl().equals(channelUrl)) {
                return i;
            }
        }
        return -1;
    }

    private void post(final List<GroupChannel> channels, final ChannelEventAction action) {
        // Empty batches are dropped, so the handler never hears an event with no channels.
        if (channels.isEmpty()) {
            return;
        }

        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Read when delivered, so a handler detached meanwhile hears nothing.
                ChannelCollectionHandler handler = mCollectionHandler;
                if (handler != null) {
                    handler.onChannelEvent(ChannelCollection.this, channels, action);
                }
            }
        });
    }

    private void complete(final CompletionHandler handler, final SendBirdException e) {
        // A null completion handler is allowed; the result is then dropped.
        if (handler == null) {
            return;
        }

        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                handler.onCompleted(e);
            }
        });
    }
}
