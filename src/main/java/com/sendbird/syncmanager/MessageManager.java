/*
 * Keeps one process-wide message cache in step with the server and fans each change out to open
 * message views. `init()` builds the single instance, and its constructor registers a `SendBird`
 * channel handler under a random key. Received, updated and deleted messages from that handler go
 * into the `MessageContainer`. The container's result is then passed to every registered
 * `MessageCollection` whose channel URL matches. Call `init()` before `getInstance()`, then
 * `setup()` to prepare both containers. `deinit()` removes the handler and drops the instance.
 */
package com.sendbird.syncmanager;

import com.sendbird.android.BaseChannel;
import com.sendbird.android.BaseMessage;
import com.sendbird.android.SendBird;
import com.sendbird.android.SendBirdException;
import com.sendbird.syncmanager.handler.CompletionHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

class MessageManager {
    private static final String TAG = "MessageManager";

    /**
     * The registered collections. Every loop that notifies them iterates over the copy from
     * `getMessageCollections()`, so a collection that adds or removes itself during a callback
     * does not disturb the loop.
     */
    public List<MessageCollection> mMessageCollections = new ArrayList<>();

    /**
     * Random key under which the channel handler is added in the constructor and removed again in
     * `deinit()`.
     */
    private String mIdentifier;
    private MessageContainer mMessageContainer;
    private MessageChunkContainer mMessageChunkContainer;
    private static MessageManager sInstance;

    /**
     * Received and updated messages go to `appendMessage()` and `updateMessage()`. A deletion is
     * applied only when the channel is non-null, because its URL picks the collections to tell.
     */
    private SendBird.ChannelHandler mChannelHandler = new SendBird.ChannelHandler() {
        @Override
        public void onMessageReceived(BaseChannel baseChannel, BaseMessage baseMessage) {
            Logger.d(TAG, "onMessageReceived, channelUrl = " + getChannelUrl(baseChannel) + ", messageId = " + getMessageId(baseMessage));
            appendMessage(baseMessage);
        }

        @Override
        public void onMessageDeleted(BaseChannel baseChannel, long msgId) {
            Logger.d(TAG, "onMessageDeleted, channelUrl = " + getChannelUrl(baseChannel) + ", messageId = " + msgId);
            if (baseChannel != null) {
                deleteMessage(baseChannel.getUrl(), msgId);
            }
        }

        @Override
        public void onMessageUpdated(BaseChannel baseChannel, BaseMessage baseMessage) {
            Logger.d(TAG, "onMessageUpdated, channelUrl = " + getChannelUrl(baseChannel) + ", messageId = " + getMessageId(baseMessage));
            updateMessage(baseMessage);
        }

        // The two logging helpers return the text "null" so a log line can still be built when an
        // argument is null.
        private String getChannelUrl(BaseChannel baseChannel) {
            return baseChannel == null ? "null" : baseChannel.getUrl();
        }

        private String getMessageId(BaseMessage baseMessage) {
            return baseMessage == null ? "null" : String.valueOf(baseMessage.getMessageId());
        }
    };

    /**
     * The handler is registered here, so events can arrive as soon as `init()` runs, even before
     * `setup()` has completed.
     */
    private MessageManager() {
        mIdentifier = UUID.randomUUID().toString();
        mMessageContainer = new MessageContainer();
        mMessageChunkContainer = new MessageChunkContainer();

        SendBird.addChannelHandler(mIdentifier, mChannelHandler);
    }

    /**
     * Throws a `RuntimeException` wrapping `ERR_CODE_SETUP_NOT_CALLED` until `init()` has run, and
     * again after `deinit()`.
     */
    public static MessageManager getInstance() {
        if (MessageManager.sInstance == null) {
            throw new RuntimeException(SyncManagerError.getException(SyncManagerError.ERR_CODE_SETUP_NOT_CALLED));
        }

        return MessageManager.sInstance;
    }

    /**
     * A second call keeps the existing instance, so the channel handler is not registered twice.
     */
    static void init() {
        if (sInstance == null) {
            sInstance = new MessageManager();
        }
    }

    static void deinit() {
        // The instance's channel handler goes with it, so server events no longer reach it.
        if (sInstance != null) {
            SendBird.removeChannelHandler(sInstance.mIdentifier);
        }
        sInstance = null;
    }

    /**
     * The chunk container is set up only after the message container reports completion. The first
     * exception is shadowed, so the handler receives only the chunk container's result.
     */
    void setup(final CompletionHandler handler) {
        mMessageContainer.setup(new CompletionHandler() {
            @Override
            public void onCompleted(SendBirdException e) {
                mMessageChunkContainer.setup(new CompletionHandler() {
                    @Override
                    public void onCompleted(SendBirdException e) {
                        if (handler != null) {
                            handler.onCompleted(e);
                        }
                    }
                });
            }
        });
    }

    /**
     * Both methods act on the list of the current singleton through `getInstance()`, not on the
     * receiver's own field.
     */
    void addMessageCollection(MessageCollection collection) {
        MessageManager.getInstance().mMessageCollections.add(collection);
    }

    void removeMessageCollection(MessageCollection collection) {
        MessageManager.getInstance().mMessageCollections.remove(collection);
    }

    /**
     * The message is upserted with `postEvent` true. Whichever of the inserted and updated lists
     * the container reports as non-empty is sent to each collection on the message's channel,
     * inserted first, then updated.
     */
    public void appendMessage(final BaseMessage message) {
        MessageManager.getInstance().getMessageContainer().upsertMessages(Arrays.asList(message), true, new MessageContainer.UpsertMessageHandler() {
            @Override
            public void onResult(List<BaseMessage> insertedMessage, List<BaseMessage> updatedMessage, SendBirdException e) {
                if (insertedMessage.size() > 0) {
                    for (MessageCollection collection : MessageManager.getInstance().getMessageCollections()) {
                        if (!message.getChannelUrl().equals(collection.getChannelUrl())) {
                            continue;
                        }

                        collection.onInsertedMessagesReceived(insertedMessage);
                    }
                }

                if (updatedMessage.size() > 0) {
                    for (MessageCollection collection : MessageManager.getInstance().getMessageCollections()) {
                        if (!message.getChannelUrl().equals(collection.getChannelUrl())) {
                            continue;
                        }

                        collection.onUpdatedMessagesReceived(updatedMessage);
                    }
                }
            }
        });
    }

    /**
     * Passes `postEvent` true and takes the channel URL from the message itself.
     */
    public void updateMessage(BaseMessage message) {
        updateMessages(message.getChannelUrl(), true, Arrays.asList(message));
    }

    /**
     * All results go to collections of the one `channelUrl` the caller supplies, not to each
     * message's own channel, so every message in the list should belong to that channel.
     */
    void updateMessages(final String channelUrl, boolean postEvent, final List<BaseMessage> messages) {
        MessageManager.getInstance().getMessageContainer().upsertMessages(messages, postEvent, new MessageContainer.UpsertMessageHandler() {
            @Override
            public void onResult(List<BaseMessage> insertedMessage, List<BaseMessage> updatedMessage, SendBirdException e) {
                if (insertedMessage.size() > 0) {
                    for (MessageCollection collection : MessageManager.getInstance().getMessageCollections()) {
                        if (!channelUrl.equals(collection.getChannelUrl())) {
                            continue;
                        }

                        collection.onInsertedMessagesReceived(insertedMessage);
                    }
                }

                if (updatedMessage.size() > 0) {
                    for (MessageCollection collection : MessageManager.getInstance().getMessageCollections()) {
                        if (!channelUrl.equals(collection.getChannelUrl())) {
                            continue;
                        }

                        collection.onUpdatedMessagesReceived(updatedMessage);
                    }
                }
            }
        });
    }

    /**
     * Wraps the single id in a one-element list.
     */
    void deleteMessage(String channelUrl, long messageId) {
        deleteMessages(channelUrl, Arrays.asList(messageId));
    }

    /**
     * Matching collections are told in the completion callback whatever its exception, and they
     * receive the full requested id list.
     */
    void deleteMessages(final String channelUrl, final List<Long> messageIds) {
        MessageManager.getInstance().getMessageContainer().removeMessages(messageIds, new CompletionHandler() {
            @Override
            public void onCompleted(SendBirdException e) {
                for (MessageCollection collection : MessageManager.getInstance().getMessageCollections()) {
                    if (!channelUrl.equals(collection.getChannelUrl())) {
                        continue;
                    }

                    collection.onRemovedMessageReceived(messageIds);
                }
            }
        });
    }

    /**
     * Both `resumeSync()` and `pauseSync()` walk a snapshot, so collections added during the loop
     * are not reached.
     */
    void resumeSync() {
        for (MessageCollection collection : getMessageCollections()) {
            collection.resumeSync();
        }
    }

    void pauseSync() {
        for (MessageCollection collection : getMessageCollections()) {
            collection.pauseSync();
        }
    }

    MessageContainer getMessageContainer() {
        return mMessageContainer;
    }

    MessageChunkContainer getMessageChunkContainer() {
        return mMessageChunkContainer;
    }

    /**
     * Returns a new `ArrayList` on each call, so callers can iterate while the live list changes.
     */
    List<MessageCollection> getMessageCollections() {
        return new ArrayList<>(mMessageCollections);
    }

    /**
     * Each collection is taken out of the list through the iterator before its own `remove()`
     * runs. Afterwards only the chunk container is cleared; the message container is left as it
     * is.
     */
    public void clearCache() {
        Iterator<MessageCollection> iterator = mMessageCollections.iterator();
        while (iterator.hasNext()) {
            MessageCollection collection = iterator.next();
            iterator.remove();

            collection.remove();
        }

        mMessageChunkContainer.clear();
    }
}
