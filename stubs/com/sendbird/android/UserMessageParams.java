// Stands in for the SendBird Android SDK's UserMessageParams (the SDK is not served by any
// registry): what BaseChannel.sendUserMessage sends.
package com.sendbird.android;

public class UserMessageParams {
    private String mMessage;

    public String getMessage() {
        return mMessage;
    }

    public void setMessage(String message) {
        mMessage = message;
    }
}
