/*
 * Forwards channel reads and writes to DatabaseController under the current user's ID and passes
 * the caller's handler through unchanged.
 */
package com.sendbird.syncmanager;

import com.sendbird.android.GroupChannel;
import com.sendbird.android.GroupChannelListQuery;
import com.sendbird.android.SendBirdException;

import java.util.List;

/**
 * The current user's cached channels. DatabaseController holds them; this class names the user
 * and the handler shapes of the channel calls.
 */
class ChannelContainer {
    interface GetChannelHandler {
        void onResult(GroupChannel channel, SendBirdException e);
    }

    /**
     * channels is null only when e is set.
     */
    interface GetChannelsHandler {
        void onResult(List<GroupChannel> channels, SendBirdException e);
    }

    interface GetGroupChannelListQueryHandler {
        void onResult(GroupChannelListQuery query, String savePoint, SendBirdException e);
    }

    /**
     * channels holds the channels that were stored; null only when e is set.
     */
    interface UpdateChannelHandler {
        void onResult(List<GroupChannel> channels, SendBirdException e);
    }

    /**
     * The user ID is read on each call, so after a change of user the reads go to the new user's
     * data.
     */
    void getChannels(GetChannelsHandler handler) {
        DatabaseController.getInstance().getAllChannels(SendBirdSyncManager.getInstance().getUserId(), handler);
    }

    /**
     * Uses the same per-call user lookup as getChannels; ChannelCollection and ChannelManager both
     * report channels only from this call's callback.
     */
    void upsertChannels(List<GroupChannel> channels, UpdateChannelHandler handler) {
        DatabaseController.getInstance().upsertChannels(SendBirdSyncManager.getInstance().getUserId(), channels, handler);
    }
}
