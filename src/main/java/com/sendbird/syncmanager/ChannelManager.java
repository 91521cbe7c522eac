/*
 * A singleton that init creates once and getInstance returns; getInstance throws until init has
 * run. Its constructor registers one SendBird channel handler under a random key. onChannelChanged
 * stores each changed group channel through ChannelContainer and then hands the stored result to a
 * snapshot of the registered collections. pauseSync and resumeSync remove and add back that same
 * handler, and clearCache empties and drops every collection.
 */
package com.sendbird.syncmanager;

import com.sendbird.android.BaseChannel;
import com.sendbird.android.BaseMessage;
import com.sendbird.android.GroupChannel;
import com.sendbird.android.SendBird;
import com.sendbird.android.SendBirdException;
import com.sendbird.syncmanager.handler.CompletionHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

/**
 * Process-wide holder of the channel cache and the live channel collections. A channel that the
 * server reports as changed is stored first and then passed to every collection.
 */
class ChannelManager {
    private static final String TAG = "ChannelManager";

    /**
     * Set only by init; while it is null, getInstance reports ERR_CODE_SETUP_NOT_CALLED.
     */
    private static ChannelManager sInstance;

    /**
     * The key of the SendBird channel handler; pauseSync and resumeSync must use this same key to
     * remove the handler and add it back.
     */
    private String mIdentifier;
    private ChannelContainer mChannelContainer;
    private final List<ChannelCollection> mChannelCollections = new ArrayList<>();

    private SendBird.ChannelHandler mChannelHandler = new SendBird.ChannelHandler() {
        @Override
        public void onMessageReceived(BaseChannel baseChannel, BaseMessage baseMessage) {
            // The channel's new last message and unread count arrive through onChannelChanged.
        }

        @Override
        public void onChannelChanged(BaseChannel baseChannel) {
            Logger.d(TAG, "onChannelChanged, channelUrl = " + (baseChannel == null ? "null" : baseChannel.getUrl()));
            // Other channel kinds are ignored, since the collections hold only group channels.
            if (baseChannel instanceof GroupChannel) {
                updateChannel((GroupChannel) baseChannel);
            }
        }
    };

    private ChannelManager() {
        // Random key, as in MessageManager, so this handler cannot replace another one.
        mIdentifier = UUID.randomUUID().toString();
        mChannelContainer = new ChannelContainer();

        // Registered at construction, so changes are heard as soon as init runs, before setup.
        SendBird.addChannelHandler(mIdentifier, mChannelHandler);
    }

    static ChannelManager getInstance() {
        if (ChannelManager.sInstance == null) {
            throw new RuntimeException(SyncManagerError.getException(SyncManagerError.ERR_CODE_SETUP_NOT_CALLED));
        }

        return ChannelManager.sInstance;
    }

    static void init() {
        // Later calls keep the existing instance and its handler registration.
        if (sInstance == null) {
            sInstance = new ChannelManager();
        }
    }

    /**
     * Cached channels are read from the database when a collection first fetches, so nothing is
     * loaded here.
     */
    void setup(CompletionHandler handler) {
        if (handler != null) {
            handler.onCompleted(null);
        }
    }

    ChannelContainer getChannelContainer() {
        return mChannelContainer;
    }

    /**
     * Synchronized with removal and with the snapshot, so the list is never changed while it is
     * being copied.
     */
    synchronized void addChannelCollection(ChannelCollection collection) {
        mChannelCollections.add(collection);
    }

    synchronized void removeChannelCollection(ChannelCollection collection) {
        mChannelCollections.remove(collection);
    }

    /**
     * Returns a snapshot copy, so callers may iterate while collections are added or removed.
     */
    synchronized List<ChannelCollection> getChannelCollections() {
        return new ArrayList<>(mChannelCollections);
    }

    void updateChannel(GroupChannel channel) {
        mChannelContainer.upsertChannels(Arrays.asList(channel), new ChannelContainer.UpdateChannelHandler() {
            @Override
            public void onResult(List<GroupChannel> channels, SendBirdException e) {
                // A failed store passes null, and then no collection hears the change; the
                // collections receive the stored list, not the original channel.
                if (channels == null) {
                    return;
                }

                for (ChannelCollection collection : getChannelCollections()) {
                    collection.onChannelsChanged(channels);
                }
            }
        });
    }

    /**
     * While paused, channel changes are not heard; a collection catches up on its next fetch.
     */
    void pauseSync() {
        SendBird.removeChannelHandler(mIdentifier);
    }

    void resumeSync() {
        SendBird.addChannelHandler(mIdentifier, mChannelHandler);
    }

    /**
     * Every collection is emptied (it reports CLEAR) and dropped.
     */
    void clearCache() {
        for (ChannelCollection collection : getChannelCollections()) {
            // The loop runs over a snapshot, so removing each collection inside it is allowed.
            removeChannelCollection(collection);
            collection.clear();
        }
    }

    /**
     * The collections belong to the current user, so only that user's cache clears them.
     */
    void clearCache(String userId) {
        // A null user ID clears nothing.
        if (userId != null && userId.equals(SendBirdSyncManager.getInstance().getUserId())) {
            clearCache();
        }
    }
}
