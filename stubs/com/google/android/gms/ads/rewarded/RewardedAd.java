// Stand-in for AdMob's RewardedAd (see MobileAds). A load ends with ERROR_CODE_NO_FILL, unless a test's own call has
// filled the next load (fillNextLoadForTest); a filled ad, once shown, opens, gives its reward and closes.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;

public final class RewardedAd {
    private static RewardItem nextFill;

    private final Handler main = new Handler(Looper.getMainLooper());
    private RewardItem loaded;
    private ServerSideVerificationOptions serverSideVerificationOptions;

    /**
     * Context and ad unit ID are ignored: no ad unit is checked.
     */
    public RewardedAd(Context context, String adUnitId) {
    }

    /** Tests only: the next load is filled with an ad that gives this reward. */
    public static synchronized void fillNextLoadForTest(final String type, final int amount) {
        nextFill = new RewardItem() {
            @Override
            public String getType() {
                return type;
            }

            @Override
            public int getAmount() {
                return amount;
            }
        };
    }

    public void loadAd(AdRequest request, RewardedAdLoadCallback callback) {
        final RewardItem fill;
        synchronized (RewardedAd.class) {
            fill = nextFill;
            nextFill = null;
        }
        main.post(() -> {
            if (fill == null) {
                callback.onRewardedAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
            } else {
                loaded = fill;
                callback.onRewardedAdLoaded();
            }
        });
    }

    public boolean isLoaded() {
        return loaded != null;
    }

    public ServerSideVerificationOptions getServerSideVerificationOptions() {
        return serverSideVerificationOptions;
    }

    public void setServerSideVerificationOptions(ServerSideVerificationOptions options) {
        this.serverSideVerificationOptions = options;
    }

    public void show(Activity activity, RewardedAdCallback callback) {
        final RewardItem reward = loaded;
        // A second show gives ERROR_CODE_NOT_READY here, where AdMob reports the ad as reused.
        loaded = null;
        main.post(() -> {
            if (reward == null) {
                callback.onRewardedAdFailedToShow(RewardedAdCallback.ERROR_CODE_NOT_READY);
                return;
            }
            callback.onRewardedAdOpened();
            callback.onUserEarnedReward(reward);
            callback.onRewardedAdClosed();
        });
    }
}
