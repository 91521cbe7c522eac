/*
 * Callback through which a ChannelCollection reports changes to its channels, one batch and one
 * ChannelEventAction per call.
 */
package com.sendbird.syncmanager.handler;

import com.sendbird.android.GroupChannel;
import com.sendbird.syncmanager.ChannelCollection;
import com.sendbird.syncmanager.ChannelEventAction;

import java.util.List;

public interface ChannelCollectionHandler {
    /**
     * One call carries one action that applies to every listed channel.
     */
    void onChannelEvent(ChannelCollection collection, List<GroupChannel> channels, ChannelEventAction action);
}
