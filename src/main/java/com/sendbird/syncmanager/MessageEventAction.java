package com.sendbird.syncmanager;

/**
 * What happened to the messages of one MessageCollectionHandler call.
 */
public enum MessageEventAction {
    /**
     * The messages are new to the collection.
     */
    INSERT,
    /**
     * The messages were changed.
     */
    UPDATE,
    /**
     * The messages were removed.
     */
    REMOVE,
}
