/*
 * Wraps the rewarded ad unit given by admobId for one activity and starts loading it as soon as
 * the object is built. Outcomes reach the caller through the optional RewardListener: load
 * success, earned reward and close. Load failures only hide progress, while show failures also
 * hide progress and toast. Before each show, the stored member id is attached as the user id for
 * server-side verification. Nothing here loads a new ad after a close.
 */
package com.synelia.bangbang.google

import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.rewarded.RewardItem
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdCallback
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
import com.google.android.gms.ads.rewarded.ServerSideVerificationOptions
import com.pixplicity.easyprefs.library.Prefs
import com.synelia.bangbang.base.BaseActivity
import com.synelia.bangbang.extensions.toast
import com.synelia.bangbang.util.MEMBER_ID

class AdmobReward(private val activity: BaseActivity<*, *>, private val admobId: String) {
    /**
     * Null until setRewardListener runs or the field is assigned directly, and every notification
     * uses a safe call, so events are dropped while it is null.
     */
    var listener: RewardListener? = null
    lateinit var mRewardedAd: RewardedAd

    init {
        loadRewardAd()
    }

    fun setRewardListener(listener: RewardListener) {
        this.listener = listener
    }

    /**
     * Ignored when the ad has not loaded, and the toast and progress calls go to the activity
     * argument.
     */
    fun showRewardedAd(activity: BaseActivity<*, *>) {
        if (mRewardedAd.isLoaded) {
            val adCallback = object : RewardedAdCallback() {
                override fun onUserEarnedReward(item: RewardItem) {
                    listener?.onUserEarnedReward(item)
                }

                override fun onRewardedAdFailedToShow(errorCode: Int) {
                    super.onRewardedAdFailedToShow(errorCode)
                    activity.dismissProgress()
                    activity.toast("Failed to fetch ad")
                }

                override fun onRewardedAdClosed() {
                    super.onRewardedAdClosed()
                    listener?.onRewardedAdClosed()
                }

                override fun onRewardedAdOpened() {
                    super.onRewardedAdOpened()
                }
            }
            // Prefs.getInt returns 0 when MEMBER_ID is absent, so such a user is verified with the
            // user id "0".
            val options = ServerSideVerificationOptions.Builder()
                .setUserId(Prefs.getInt(MEMBER_ID, 0).toString())
                .build()
            mRewardedAd.setServerSideVerificationOptions(options)
            mRewardedAd.show(activity, adCallback)
        }
    }

    /**
     * Assigns mRewardedAd on every load, and because init calls this, the lateinit field is set
     * before showRewardedAd can read it.
     */
    private fun loadRewardAd() {
        activity.showProgress()
        mRewardedAd = RewardedAd(activity, admobId)
        mRewardedAd.loadAd(
            AdRequest.Builder().build(), object : RewardedAdLoadCallback() {
                override fun onRewardedAdFailedToLoad(errorCode: Int) {
                    activity.dismissProgress()
                }

                override fun onRewardedAdLoaded() {
                    activity.dismissProgress()
                    listener?.onRewardedAdLoaded()
                }
            }
        )
    }

    interface RewardListener {
        fun onRewardedAdLoaded()
        fun onUserEarnedReward(item: RewardItem)
        fun onRewardedAdClosed()
    }
}
