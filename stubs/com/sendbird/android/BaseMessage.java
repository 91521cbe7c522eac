// Stands in for the SendBird Android SDK's BaseMessage (the SDK is not served by any registry):
// a message as the local server describes it; serialize() keeps that JSON.
package com.sendbird.android;

import com.google.gson.JsonObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class BaseMessage {
    /** The time of every message read so far, by id: the server pages messages by time only. */
    static final Map<Long, Long> sCreatedAt = new ConcurrentHashMap<>();

    final JsonObject mJson;

    BaseMessage(JsonObject json) {
        mJson = json;
        sCreatedAt.put(getMessageId(), getCreatedAt());
    }

    public long getMessageId() {
        return SendBird.num(mJson, "messageId");
    }

    public String getChannelUrl() {
        return SendBird.str(mJson, "channelUrl");
    }

    public long getCreatedAt() {
        return SendBird.num(mJson, "createdAt");
    }

    public long getUpdatedAt() {
        return SendBird.num(mJson, "updatedAt");
    }

    public byte[] serialize() {
        return SendBird.bytes(mJson);
    }

    /** Every message the server keeps is a user message. */
    public static BaseMessage buildFromSerializedData(byte[] data) {
        return new UserMessage(SendBird.parse(data).getAsJsonObject());
    }
}
