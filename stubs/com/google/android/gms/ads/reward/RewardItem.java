// Stand-in for AdMob's reward.RewardItem (see MobileAds): the reward of a rewarded video.
package com.google.android.gms.ads.reward;

public interface RewardItem {
    String getType();

    int getAmount();
}
