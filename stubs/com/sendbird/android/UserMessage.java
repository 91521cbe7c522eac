// Stands in for the SendBird Android SDK's UserMessage (the SDK is not served by any registry):
// a text message with its sender.
package com.sendbird.android;

import com.google.gson.JsonObject;

public class UserMessage extends BaseMessage {
    UserMessage(JsonObject json) {
        super(json);
    }

    public String getMessage() {
        return SendBird.str(mJson, "message");
    }

    public String getRequestId() {
        return SendBird.str(mJson, "requestId");
    }

    public User getSender() {
        return new User(mJson.getAsJsonObject("sender"));
    }
}
