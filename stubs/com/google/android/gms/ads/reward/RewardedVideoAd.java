// Stand-in for AdMob's reward.RewardedVideoAd (see MobileAds): the app only sets its custom data.
package com.google.android.gms.ads.reward;

public interface RewardedVideoAd {
    void setCustomData(String customData);
}
