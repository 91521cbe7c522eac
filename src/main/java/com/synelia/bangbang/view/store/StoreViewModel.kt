/*
 * Loads cash data from ServiceRepository with RxJava and hands it to the views. Cash history rows
 * go into cashListAdapter, the cash held goes into cashHaving, and navigation requests go out as
 * string keys on navigatorData. Every subscription is added to the inherited disposable, and
 * request failures are shown through ApiManager.errorToast.
 */
package com.synelia.bangbang.view.store

import androidx.lifecycle.MutableLiveData
import com.synelia.bangbang.adapter.item.StoreHistoryItem
import com.synelia.bangbang.base.BaseViewModel
import com.synelia.bangbang.extensions.base
import com.synelia.bangbang.network.ApiManager
import com.synelia.bangbang.repository.ServiceRepository
import com.synelia.bangbang.util.SERVER_SUCCESS
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.ViewHolder
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class StoreViewModel : BaseViewModel() {

    private val repository: ServiceRepository = ServiceRepository

    val cashListAdapter: GroupAdapter<ViewHolder> by lazy { GroupAdapter<ViewHolder>() }

    val rewardFire: GroupAdapter<ViewHolder> by lazy { GroupAdapter<ViewHolder>() }

    val navigatorData: MutableLiveData<String> by lazy { MutableLiveData<String>() }

    val cashHaving: MutableLiveData<Int> by lazy { MutableLiveData<Int>() }

    fun loadRewardFireList() {
    }

    fun moveCashMoreList() {
        navigatorData.value = "CashMoreList"
    }

    fun loadCashList() {
        // Rows are appended without clearing the adapter first, so a second call adds the same
        // entries again. The request runs on the io scheduler, and results are delivered on the
        // main thread, where the adapter is changed.
        disposable += repository.getCashList(null)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe({
                // Any other server code, or null results, adds no rows and shows no message.
                if (it.serverCode == SERVER_SUCCESS) {
                    it.results?.forEachIndexed { _, cash ->
                        cashListAdapter.add(StoreHistoryItem(cash))
                    }
                }
            }, {
                ApiManager.errorToast(it)
            })
    }

    fun loadHavingCash() {
        disposable +=
            repository.getHavingCash()
                .base()
                .subscribe({
                    if (it.serverCode == SERVER_SUCCESS) {
                        // If results is null, cashHaving is set to null.
                        cashHaving.value = it.results?.cash
                    }
                }, {
                    ApiManager.errorToast(it)
                })
    }

    fun inviteReward() {
        // Both the success and error results of this request are ignored.
        disposable +=
            repository.sendReward()
                .base()
                .subscribe({ }, {})
    }

    fun invite() {
        navigatorData.value = "Invite"
    }

}
