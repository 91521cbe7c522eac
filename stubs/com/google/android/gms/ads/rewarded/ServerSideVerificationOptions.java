// Stand-in for AdMob's ServerSideVerificationOptions (see MobileAds): the user a rewarded ad's server callback names.
package com.google.android.gms.ads.rewarded;

public final class ServerSideVerificationOptions {
    private final String userId;

    private ServerSideVerificationOptions(String userId) {
        this.userId = userId;
    }

    public static final class Builder {
        private String userId;

        public Builder setUserId(String userId) {
            this.userId = userId;
            return this;
        }

        public ServerSideVerificationOptions build() {
            return new ServerSideVerificationOptions(userId);
        }
    }
}
