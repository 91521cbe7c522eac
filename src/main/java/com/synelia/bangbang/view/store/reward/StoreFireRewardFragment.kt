/*
 * Lists reward items from StoreFireRewardViewModel. When the user taps an item whose watch is
 * enabled, it asks for confirmation in a popup, loads a rewarded AdMob ad for that item's aid and
 * shows the ad once it has loaded. The earned amount waits in rewarded until the ad closes, then
 * goes to listener.onRewarded. The list is requested and the click handler is set on every
 * onResume, and onPause stops each item's timer. listener must be set through
 * setStoreFireRewardListener before a reward is delivered.
 */
package com.synelia.bangbang.view.store.reward

import android.os.Bundle
import android.view.View
import com.google.android.gms.ads.rewarded.RewardItem
import com.synelia.bangbang.R
import com.synelia.bangbang.base.BaseActivity
import com.synelia.bangbang.base.BaseFragment
import com.synelia.bangbang.databinding.FragmentStoreRewardBinding
import com.synelia.bangbang.google.AdmobReward
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.ViewHolder
import org.koin.android.viewmodel.ext.android.viewModel

class StoreFireRewardFragment : BaseFragment<StoreFireRewardViewModel, FragmentStoreRewardBinding>() {

    override val viewModel: StoreFireRewardViewModel by viewModel()
    override val layoutRes: Int
        get() = R.layout.fragment_store_reward

    /**
     * Zero means nothing has been earned yet, so closing an ad without a reward calls no listener.
     */
    private var rewarded: Int = 0

    lateinit var listener: StoreFireRewardFragment.RewardFragmentListener


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        dataBinding.vm = viewModel
    }

    override fun onResume() {
        super.onResume()
        if (activity != null)
            loadRewardFireList(activity as BaseActivity<*, *>)
    }

    override fun onPause() {
        super.onPause()
        // item의 timer 정지
        val fireAdapter =
            dataBinding.fireFreeAddList.adapter
                    as GroupAdapter<ViewHolder>
        val size = fireAdapter.itemCount
        // The cast assumes that every row is a StoreFireRewardItem.
        for (idx: Int in 0 until size) {
            fireAdapter.getItem(idx)
                .let {
                    it as StoreFireRewardItem
                    it.stopTimer()
                }
        }
    }

    fun setStoreFireRewardListener(listener: RewardFragmentListener) {
        this.listener = listener
    }

    private fun loadRewardFireList(activity: BaseActivity<*, *>) {
        viewModel.getRewards()

        viewModel.rewardFire.setOnItemClickListener { item, view ->
            item as StoreFireRewardItem

            val fireReward = item.getFireReward()

            // Taps on items whose watch is not enabled do nothing.
            if (item.getIsEnableWatch()) {
                val messageWatch = view.context.getString(R.string.msg_before_watch_reward, fireReward.cash)
                showCustomPopup(R.string.fire_free_add, messageWatch) {
                    val admobReward = AdmobReward(activity, fireReward.aid)
                    admobReward.setRewardListener(object : AdmobReward.RewardListener {
                        override fun onRewardedAdClosed() {
                            // Example: a grant of 10 sets rewarded to 10 in onUserEarnedReward.
                            // Closing the ad then calls onRewarded(10) and resets rewarded to 0,
                            // so a later close does not repeat the reward.
                            if (rewarded != 0) {
                                listener.onRewarded(rewarded)
                                rewarded = 0
                            }
                        }

                        override fun onUserEarnedReward(item: RewardItem) {
                            rewarded = item.amount
                        }

                        override fun onRewardedAdLoaded() {
                            admobReward.showRewardedAd(activity)
                        }

                    })
                }
            }
        }
    }

    interface RewardFragmentListener {
        fun onRewarded(amount: Int)
    }
}
