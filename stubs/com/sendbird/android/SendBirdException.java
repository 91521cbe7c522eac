// Stands in for the SendBird Android SDK's SendBirdException (the SDK is not served by any
// registry): an error with a message and a code.
package com.sendbird.android;

public class SendBirdException extends Exception {
    private final int mCode;

    public SendBirdException(String message) {
        this(message, 0);
    }

    public SendBirdException(String message, int code) {
        super(message);
        mCode = code;
    }

    public int getCode() {
        return mCode;
    }
}
