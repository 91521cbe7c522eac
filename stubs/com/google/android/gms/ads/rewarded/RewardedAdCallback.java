// Stand-in for AdMob's RewardedAdCallback (see MobileAds): hears a rewarded ad being shown, earned and closed.
package com.google.android.gms.ads.rewarded;

public abstract class RewardedAdCallback {
    public static final int ERROR_CODE_NOT_READY = 2;

    public void onRewardedAdOpened() {
    }

    public void onUserEarnedReward(RewardItem reward) {
    }

    public void onRewardedAdClosed() {
    }

    public void onRewardedAdFailedToShow(int errorCode) {
    }
}
