/*
 * Declares one callback that receives a message collection, a list of messages, and the event
 * action that applies to them.
 */
package com.sendbird.syncmanager.handler;

import com.sendbird.android.BaseMessage;
import com.sendbird.syncmanager.MessageCollection;
import com.sendbird.syncmanager.MessageEventAction;

import java.util.List;

public interface MessageCollectionHandler {
    void onMessageEvent(MessageCollection collection, List<BaseMessage> messages, MessageEventAction action);
}
