/*
 * Shows one ad reward row in a Groupie list. It writes the cash amount and description, then
 * either marks the reward as watchable at once or runs a countdown to rewardableAt. isEnableWatch
 * starts false and is set true only on those two paths; callers read it through getIsEnableWatch.
 * The running timer is held both in the item and in the row view's tag, so a later bind of either
 * can stop it.
 */
package com.synelia.bangbang.view.store.reward

import android.os.CountDownTimer
import com.synelia.bangbang.R
import com.synelia.bangbang.util.getCurrentTimeStamp
import com.xwray.groupie.Item
import com.xwray.groupie.ViewHolder
import kotlinx.android.synthetic.main.item_store_reward.view.*
import timber.log.Timber

class StoreFireRewardItem(val data: FireReward) : Item<ViewHolder>() {

    fun getFireReward(): FireReward {
        return data
    }

    private var countDownTimer: CountDownTimer? = null
    private var isEnableWatch = false
    /**
     * Grace window in milliseconds: a reward due within 2000 ms of now counts as available.
     */
    private val DELAY_TIME: Int = 1000 * 2

    fun getIsEnableWatch(): Boolean {
        return isEnableWatch
    }

    override fun bind(viewHolder: ViewHolder, position: Int) {
        val cur = getCurrentTimeStamp()
        // A countdown of an earlier bind of this item, or of the item this row's view showed
        // before, is stopped, so only this item's time is written into the view.
        countDownTimer?.cancel()
        (viewHolder.itemView.tag as? CountDownTimer)?.cancel()
        with(viewHolder.itemView) {
            tv_store_fire_text.text = context.getString(R.string.having_fire, data.cash)
            tv_store_fire_history_date.text = data.description

            Timber.d("StoreFireRewardItem rewardableAt  " + data.rewardableAt)
            Timber.d("StoreFireRewardItem current/////  " + cur)

            // Example: with cur 10000, rewardableAt 11500 is below 12000 and is watchable now,
            // while rewardableAt 15000 starts a 5000 ms countdown.
            if (data.rewardableAt < DELAY_TIME + cur) {

                tv_reward_time.text = "Watchin"
                tv_reward_time.background = context.resources.getDrawable(R.drawable.box_round_ff426c_4dp)
                isEnableWatch = true
            } else {
                Timber.d("남은시간" + (data.rewardableAt - cur))
                countDownTimer = object : CountDownTimer(data.rewardableAt - cur, 1000) {
                    override fun onTick(millisUntilFinished: Long) {
                        Timber.d("onTick = $millisUntilFinished")
                        tv_reward_time.text = getTimeRemain(millisUntilFinished)
                    }

                    override fun onFinish() {
                        Timber.d("onFinish")
                        tv_reward_time.text = "Watchin"
                        tv_reward_time.background = context.resources.getDrawable(R.drawable.box_round_ff426c_4dp)
                        isEnableWatch = true
                    }
                }.start()
                // Storing the timer on the recycled view lets the next bind of that view cancel
                // it, even when a different item is bound.
                tag = countDownTimer
                // Written at once so the row shows the remaining time before the first tick
                // arrives.
                tv_reward_time.text = getTimeRemain(data.rewardableAt - cur)
                tv_reward_time.background = context.resources.getDrawable(R.drawable.box_round_ced0d5_4dp)

            }
        }
    }

    /**
     * Hours wrap at 24, so 90,061,000 ms (25 h 1 m 1 s) gives "01:01:01".
     */
    fun getTimeRemain(mills: Long): String {
        return String.format("%02d:%02d:%02d",
            mills / (1000 * 60 * 60) % 24,
            mills / (1000 * 60) % 60,
            mills / 1000 % 60)
    }

    fun stopTimer(){
        countDownTimer?.cancel()
    }

    override fun getLayout() = R.layout.item_store_reward
}
