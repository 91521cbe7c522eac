// Stands in for the SendBird Android SDK's User (the SDK is not served by any registry):
// a chat user as the local server describes it, {"userId","nickname","profileUrl"}.
package com.sendbird.android;

import com.google.gson.JsonObject;

public class User {
    private final String mUserId;
    private final String mNickname;
    private final String mProfileUrl;

    User(String userId, String nickname, String profileUrl) {
        mUserId = userId;
        mNickname = nickname;
        mProfileUrl = profileUrl;
    }

    User(JsonObject json) {
        this(SendBird.str(json, "userId"), SendBird.str(json, "nickname"), SendBird.str(json, "profileUrl"));
    }

    public String getUserId() {
        return mUserId;
    }

    public String getNickname() {
        return mNickname;
    }

    public String getProfileUrl() {
        return mProfileUrl;
    }
}
