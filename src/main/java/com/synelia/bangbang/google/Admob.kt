/*
 * Manages an interstitial ad and a rewarded ad for one activity, showing the activity's progress
 * indicator while loads are in flight. The interstitial loads at construction and again each time
 * it closes. isFrontLoaded records when it is ready, so showFrontAd shows each successful load at
 * most once. The rewarded ad is built and loaded by loadRewardAd at construction and again
 * whenever a shown rewarded ad closes, so a fresh instance is waiting for the next showRewardedAd
 * call. Interstitial load callbacks only toggle the progress indicator and the flag.
 */
package com.synelia.bangbang.google

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.reward.RewardItem
import com.google.android.gms.ads.reward.RewardedVideoAd
import com.google.android.gms.ads.reward.RewardedVideoAdListener
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdCallback
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
import com.synelia.bangbang.base.BaseActivity

/**
 * Registered as the interstitial's own listener, so interstitial load, failure and close events
 * arrive in onAdLoaded, onAdFailedToLoad and onAdClosed below.
 */
class Admob(private val activity: BaseActivity<*, *>) : AdListener(), RewardedVideoAdListener {
    /**
     * Set by onAdLoaded and cleared by showFrontAd, so one loaded interstitial is never shown
     * twice.
     */
    private var isFrontLoaded = false
    private val mInterstitialAd = InterstitialAd(activity)
    private val mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(activity)
    lateinit var mRewardedAd: RewardedAd

    val rewardUnitId = "ca-app-pub-3940256099942544/5224354917"
    val frontUnitId = "ca-app-pub-3940256099942544/1033173712"

    init {
        // Progress stays visible until the first interstitial load ends and onAdLoaded or
        // onAdFailedToLoad dismisses it.
        activity.showProgress()
        // The interstitial must know its ad unit before any load.
        mInterstitialAd.adUnitId = frontUnitId
        mInterstitialAd.adListener = this
        mInterstitialAd.loadAd(AdRequest.Builder().build())
        mRewardedAd = RewardedAd(activity, rewardUnitId)

        loadRewardAd()
    }

    /**
     * Closing the interstitial starts the next load at once, with progress shown until onAdLoaded
     * or onAdFailedToLoad ends it.
     */
    override fun onAdClosed() {
        activity.showProgress()
        mInterstitialAd.loadAd(AdRequest.Builder().build())
    }

    override fun onAdLoaded() {
        activity.dismissProgress()
        isFrontLoaded = true
    }

    // A failed load ends the wait too; nothing is shown until a later load succeeds.
    override fun onAdFailedToLoad(errorCode: Int) {
        activity.dismissProgress()
    }

    override fun onRewardedVideoAdClosed() {
    }

    override fun onRewardedVideoAdLeftApplication() {
        TODO("not implemented")
    }

    override fun onRewardedVideoAdLoaded() {
        TODO("not implemented")
    }

    override fun onRewardedVideoAdOpened() {
        TODO("not implemented")
    }

    override fun onRewardedVideoCompleted() {
        TODO("not implemented")
    }

    override fun onRewarded(rewardItem: RewardItem?) {
        TODO("not implemented")
    }

    override fun onRewardedVideoStarted() {
        TODO("not implemented")
    }

    override fun onRewardedVideoAdFailedToLoad(errorCode: Int) {
        TODO("not implemented")
    }

    private fun tinkCallback() {
    }

    /**
     * Does nothing when no interstitial is ready, which includes after a failed load and while the
     * reload that follows a close is pending.
     */
    fun showFrontAd() {
        if (isFrontLoaded) {
            mInterstitialAd.show()
            isFrontLoaded = false
        }
    }

    /**
     * Shows through the activity passed in rather than the constructor's activity, and the call is
     * ignored if the current rewarded ad has not finished loading.
     */
    fun showRewardedAd(activity: BaseActivity<*, *>) {
        if (mRewardedAd.isLoaded) {
            val adCallback = object : RewardedAdCallback() {
                override fun onUserEarnedReward(rewardItem: com.google.android.gms.ads.rewarded.RewardItem) {
                }

                override fun onRewardedAdFailedToShow(errorCode: Int) {
                    super.onRewardedAdFailedToShow(errorCode)
                }

                override fun onRewardedAdClosed() {
                    super.onRewardedAdClosed()
                    // The closed instance is dropped, and loadRewardAd builds and loads a new one
                    // for the next call.
                    loadRewardAd()
                }

                override fun onRewardedAdOpened() {
                    super.onRewardedAdOpened()
                }
            }
            mRewardedAd.show(activity, adCallback)
        }
    }

    /**
     * Replaces mRewardedAd with a new instance before loading, so isLoaded reads false until this
     * load succeeds, and both callbacks only end the progress indicator.
     */
    private fun loadRewardAd() {
        activity.showProgress()
        mRewardedAd = RewardedAd(activity, rewardUnitId)
        mRewardedAd.loadAd(
            AdRequest.Builder().build(), object : RewardedAdLoadCallback() {
                override fun onRewardedAdFailedToLoad(errorCode: Int) {
                    activity.dismissProgress()
                }

                override fun onRewardedAdLoaded() {
                    activity.dismissProgress()
                }
            }
        )
    }

    fun setCustomData() {
        mRewardedVideoAd.setCustomData("CUSTOM_DATA")
    }
}
