// Stand-in for AdMob (com.google.android.gms.ads, with reward and rewarded): ads are plain stand-ins here. AdMob's
// loads never answer under Robolectric (no Play services, no ad servers), so these answer at once: no ad to show
// (ERROR_CODE_NO_FILL), except a rewarded ad that a test's own call fills (RewardedAd.fillNextLoadForTest).
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.reward.RewardedVideoAd;

public final class MobileAds {
    private MobileAds() {
    }

    public static void initialize(Context context, String applicationId) {
        Log.d("MobileAds", "initialized for " + applicationId + "; no ad server is reachable");
    }

    public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        // A new object each call, where AdMob gives one shared instance.
        return new RewardedVideoAd() {
            private String customData;

            @Override
            public void setCustomData(String customData) {
                this.customData = customData;
            }
        };
    }
}
