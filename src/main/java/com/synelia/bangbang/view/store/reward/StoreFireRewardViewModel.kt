/*
 * Fetches ad rewards and rebuilds the rewardFire adapter with one StoreFireRewardItem per result.
 */
package com.synelia.bangbang.view.store.reward

import androidx.lifecycle.MutableLiveData
import com.synelia.bangbang.base.BaseViewModel
import com.synelia.bangbang.extensions.base
import com.synelia.bangbang.repository.ServiceRepository
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.ViewHolder
import io.reactivex.functions.Consumer

class StoreFireRewardViewModel : BaseViewModel() {
    val rewardFire by lazy { GroupAdapter<ViewHolder>() }

    private val repository = ServiceRepository

    val adLiveData = MutableLiveData<List<FireReward>>()

    fun getRewards() {
        disposable += repository.getAdRewards()
            .base()
            .subscribe(Consumer {
                // Clearing first makes each call replace the rows instead of appending. A null
                // response or null results leaves the list empty.
                rewardFire.clear()
                it?.results?.forEach {
                    rewardFire.add(StoreFireRewardItem(it))
                }
            }, Consumer {
                // errors are ignored
            })
    }
}
