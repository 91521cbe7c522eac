/*
 * Keeps two Groupie adapters and a LiveData string channel that the screen observes. invite() and
 * goDetail() post fixed action strings. loadRewardInfo stores the fetched rewards in
 * BangBangApp.rewardInfo and then posts UPDATE_REWARD_INFO. loadCashList fills historyFire with
 * one StoreHistoryItem per cash entry. Both network subscriptions join the inherited disposable,
 * and no method here fills rewardFire.
 */
package com.synelia.bangbang.view.store.invite

import androidx.lifecycle.MutableLiveData
import com.synelia.bangbang.adapter.item.StoreHistoryItem
import com.synelia.bangbang.app.BangBangApp
import com.synelia.bangbang.base.BaseResponse
import com.synelia.bangbang.base.BaseViewModel
import com.synelia.bangbang.extensions.base
import com.synelia.bangbang.model.CashMain
import com.synelia.bangbang.model.Reward
import com.synelia.bangbang.network.ApiManager
import com.synelia.bangbang.repository.ServiceRepository
import com.synelia.bangbang.util.SERVER_SUCCESS
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.ViewHolder
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class StoreInviteViewModel : BaseViewModel() {

    private val repository = ServiceRepository

    /**
     * These strings are the values posted to action, so an observer has to compare against these
     * exact values.
     */
    val INVITE = "Invite"
    val GO_MORE_DETAIL = "GoMoreDetail"
    val UPDATE_REWARD_INFO = "UPDATE_REWARD_INFO"

    val rewardFire by lazy {
        GroupAdapter<ViewHolder>()
    }

    val historyFire by lazy {
        GroupAdapter<ViewHolder>()
    }

    val action by lazy {
        MutableLiveData<String>()
    }

    fun invite() {
        action.value = INVITE
    }

    fun goDetail() {
        action.value = GO_MORE_DETAIL
    }

    fun loadRewardInfo() {
        // A response only counts when errorCode is null, and a null results list leaves both
        // rewardInfo and action unchanged.
        disposable += repository.getReward()
            .base()
            .subscribe({ response: BaseResponse<List<Reward>> ->
                if (response.errorCode == null) {
                    response.results?.let {
                        BangBangApp.rewardInfo = it
                        // Posted after rewardInfo is assigned, so an observer reacting to it reads
                        // the new list.
                        action.value = UPDATE_REWARD_INFO
                    }
                }
            }, { ApiManager.errorToast(it) })
    }

    fun loadCashList() {
        // Each successful call replaces the rows of historyFire, so a second call lists them once.
        // observeOn places the adapter updates on the main thread.
        disposable += repository.getCashList(null)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe({ response: CashMain ->
                if (response.serverCode == SERVER_SUCCESS) {
                    // A non-success serverCode keeps the old rows, while a success with null
                    // results leaves the list empty.
                    historyFire.clear()
                    response.results?.let {
                        it.forEach { cash ->
                            historyFire.add(StoreHistoryItem(cash))
                        }
                    }
                }
            }, { ApiManager.errorToast(it) })
    }
}
