package com.sendbird.syncmanager;

/**
 * What happened to the channels of one ChannelCollectionHandler call.
 */
public enum ChannelEventAction {
    /**
     * The channels are new to the collection.
     */
    INSERT,
    /**
     * The channels changed and kept their place in the collection's order.
     */
    UPDATE,
    /**
     * The channels changed and moved to another place in the collection's order.
     */
    MOVE,
    /**
     * The channels left the collection.
     */
    REMOVE,
    /**
     * The collection was emptied; the channels are the ones it held.
     */
    CLEAR,
}
