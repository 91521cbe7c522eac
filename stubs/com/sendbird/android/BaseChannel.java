// Stands in for the SendBird Android SDK's BaseChannel (the SDK is not served by any registry):
// a channel as the local server describes it, and the message calls made on it.
package com.sendbird.android;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

public abstract class BaseChannel {
    /**
     * Only ALL exists here, unlike the SDK, whose filter can also pick user, file or admin
     * messages; the filter argument of the message calls below is never read.
     */
    public enum MessageTypeFilter {ALL}

    public interface GetMessagesHandler {
        void onResult(List<BaseMessage> messages, SendBirdException e);
    }

    public interface SendUserMessageHandler {
        void onSent(UserMessage message, SendBirdException e);
    }

    /** Replaced in place when the server tells something newer of the channel. */
    volatile JsonObject mJson;

    BaseChannel(JsonObject json) {
        mJson = json;
    }

    public String getUrl() {
        return SendBird.str(mJson, "url");
    }

    public String getName() {
        return SendBird.str(mJson, "name");
    }

    public byte[] serialize() {
        return SendBird.bytes(mJson);
    }

    /** Every channel the server keeps is a group channel. */
    public static BaseChannel buildFromSerializedData(byte[] data) {
        return new GroupChannel(SendBird.parse(data).getAsJsonObject());
    }

    /**
     * Returns nothing, unlike the SDK, which hands back the pending message at once; only the text
     * of params is sent, so anything else params holds is dropped.
     */
    public void sendUserMessage(UserMessageParams params, final SendUserMessageHandler handler) {
        final String text = params.getMessage();
        SendBird.work(new SendBird.Job() {
            @Override
            Object run() throws SendBirdException {
                JsonObject body = SendBird.obj("userId", SendBird.userId());
                body.addProperty("message", text);
                body.addProperty("requestId", UUID.randomUUID().toString());
                return new UserMessage(SendBird.call("POST", "/chat/channels/" + SendBird.enc(getUrl()) + "/messages", body).getAsJsonObject());
            }

            @Override
            void done(Object result, SendBirdException e) {
                if (e == null) {
                    JsonObject json = mJson.deepCopy();
                    json.add("lastMessage", ((UserMessage) result).mJson);
                    mJson = json;
                }
                if (handler != null) handler.onSent((UserMessage) result, e);
            }
        });
    }

    public PreviousMessageListQuery createPreviousMessageListQuery() {
        return new PreviousMessageListQuery(this);
    }

    /** Up to prevLimit messages created before ts and up to nextLimit after it, oldest first unless reverse. */
    public void getPreviousAndNextMessagesByTimestamp(final long ts, final int prevLimit, final int nextLimit, final boolean reverse,
                                                      final MessageTypeFilter filter, final String customType, final List<String> senderUserIds,
                                                      final GetMessagesHandler handler) {
        SendBird.work(new SendBird.Job() {
            @Override
            Object run() throws SendBirdException {
                return select(fetch(ts, prevLimit, nextLimit), reverse, customType, senderUserIds);
            }

            @Override
            @SuppressWarnings("unchecked")
            void done(Object result, SendBirdException e) {
                if (handler != null) handler.onResult(e == null ? (List<BaseMessage>) result : new ArrayList<BaseMessage>(), e);
            }
        });
    }

    /** Up to limit messages before the given one (and it too when inclusive), oldest first unless reverse. */
    public void getPreviousMessagesById(final long messageId, final boolean inclusive, final int limit, final boolean reverse,
                                        final MessageTypeFilter filter, final String customType, final GetMessagesHandler handler) {
        SendBird.work(new SendBird.Job() {
            @Override
            Object run() throws SendBirdException {
                // the server pages by time: the message's own time, known since the message was read
                Long createdAt = BaseMessage.sCreatedAt.get(messageId);
                // Unlike the SDK, which pages from any message id, an id of a message this process
                // has not read yet fails here with code 400201.
                if (createdAt == null) {
                    throw new SendBirdException("Unknown message: " + messageId, 400201);
                }
                return select(before(createdAt, messageId, inclusive, limit), reverse, customType, null);
            }

            @Override
            @SuppressWarnings("unchecked")
            void done(Object result, SendBirdException e) {
                if (handler != null) handler.onResult(e == null ? (List<BaseMessage>) result : new ArrayList<BaseMessage>(), e);
            }
        });
    }

    /** GET .../messages?ts=&prev=&next=: oldest first. */
    List<BaseMessage> fetch(long ts, int prev, int next) throws SendBirdException {
        List<BaseMessage> messages = new ArrayList<>();
        for (JsonElement m : SendBird.call("GET", "/chat/channels/" + SendBird.enc(getUrl()) + "/messages?ts=" + ts + "&prev=" + prev + "&next=" + next, null).getAsJsonArray()) {
            messages.add(new UserMessage(m.getAsJsonObject()));
        }
        return messages;
    }

    /** The last limit messages older than (createdAt, messageId); messages of the same millisecond are told apart by id. */
    List<BaseMessage> before(long createdAt, long messageId, boolean inclusive, int limit) throws SendBirdException {
        List<BaseMessage> messages = fetch(createdAt == Long.MAX_VALUE ? createdAt : createdAt + 1, limit + 1, 0);
        for (Iterator<BaseMessage> it = messages.iterator(); it.hasNext(); ) {
            long id = it.next().getMessageId();
            if (id > messageId || (id == messageId && !inclusive)) it.remove();
        }
        return new ArrayList<>(messages.subList(Math.max(0, messages.size() - limit), messages.size()));
    }

    static List<BaseMessage> select(List<BaseMessage> messages, boolean reverse, String customType, List<String> senderUserIds) {
        List<BaseMessage> result = new ArrayList<>();
        for (BaseMessage m : messages) {
            // every message is a user message (MessageTypeFilter.ALL lets it pass) and carries no custom type
            boolean custom = customType == null || customType.isEmpty();
            boolean sender = senderUserIds == null || senderUserIds.isEmpty() || senderUserIds.contains(((UserMessage) m).getSender().getUserId());
            if (custom && sender) result.add(m);
        }
        if (reverse) Collections.reverse(result);
        return result;
    }
}
