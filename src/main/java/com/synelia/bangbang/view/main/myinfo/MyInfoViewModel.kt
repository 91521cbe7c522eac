/*
 * Runs the my-info screen's account requests through the shared repository and reports results
 * back through the navigator or a callback. Every subscription is added to the inherited
 * disposable. navigator must be assigned before any request method is called, because success and
 * some failure paths use it.
 */
package com.synelia.bangbang.view.main.myinfo

import android.content.Context
import android.content.Intent

import androidx.lifecycle.MutableLiveData

import com.synelia.bangbang.app.BangBangApp
import com.synelia.bangbang.base.BaseViewModel
import com.synelia.bangbang.extensions.base
import com.synelia.bangbang.network.ApiManager
import com.synelia.bangbang.repository.ServiceRepository
import com.synelia.bangbang.util.Log
import com.synelia.bangbang.util.SERVER_SUCCESS
import com.synelia.bangbang.util.initData
import com.synelia.bangbang.util.urlEncodeUTF8
import com.synelia.bangbang.view.login.IntroActivity

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class MyInfoViewModel : BaseViewModel() {

    /**
     * Set by the view before any request; a subscriber that reaches it unset throws.
     */
    lateinit var navigator: MyInfoNavigator
    private val repository = ServiceRepository
    val viewAction = MutableLiveData<String>()


    fun getProfileSummary() {
        disposable += (repository.getProfileSummary()
            .base()
            .subscribe({
                // Missing results give 0 for each ratio; failures are ignored, so the view gets no
                // call.
                navigator.onResponseProfileSummary(it.results?.profileDoneRatio ?: 0, it.results?.idealDoneRatio ?: 0)

            }, {
            }))
    }

    fun getProfileFire() {
        // Runs on the io scheduler and delivers on the main thread; only SERVER_SUCCESS responses
        // reach the navigator, with cash defaulting to 0.
        disposable += (repository.getHavingCash()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe({
                if (it.serverCode == SERVER_SUCCESS) {
                    navigator.getOnHavingFire(it.results?.cash ?: 0)

                }
            }, {
                ApiManager.errorToast(it)
            })
                )
    }

    fun unregister(code: String, desc: String, context: Context) {
        disposable += (repository.unregister(code, urlEncodeUTF8(desc))
            .base()
            .subscribe({
                initData()
                // Clear-task plus new-task flags drop the existing back stack, leaving
                // IntroActivity with nothing to return to.
                context.startActivity(Intent(context, IntroActivity::class.java).apply { addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK) })
            }, {
                navigator.showToastMessage(it?.message ?: "Error")
            }))
    }

    fun getProfileImage(result: () -> Unit) {
        disposable += (repository.getMyProfileInfo()
            .base()
            .subscribe({ member ->
                if (member.serverCode == SERVER_SUCCESS && member.errorCode == null) {
                    // Reached only when the server reports success with no error code; on failure
                    // the error is just logged and result never runs.
                    BangBangApp.instance?.setUserInfo(member.results)
                    BangBangApp.userInfo = member.results?.profile
                    result()
                }
            }, {
                Log.d(it.message)
            }))
    }
}
