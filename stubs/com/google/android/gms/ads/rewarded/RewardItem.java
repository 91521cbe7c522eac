// Stand-in for AdMob's rewarded.RewardItem (see MobileAds): the reward a rewarded ad gives.
package com.google.android.gms.ads.rewarded;

public interface RewardItem {
    String getType();

    int getAmount();
}
