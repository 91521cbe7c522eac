/*
 * Loads the current user's profile when the view model is created, stores it in app-wide state and
 * signals setProfile. Callers start photo uploads and logout by calling onNext on uploadPhotoFile
 * and userLogout, which are turned into repository calls. A finished logout is reported on
 * successLogout. unregister clears the stored access token and ID, then restarts at IntroActivity.
 */
package com.synelia.bangbang.viewmodel

import android.content.Context
import android.content.Intent
import com.pixplicity.easyprefs.library.Prefs
import com.synelia.bangbang.app.BangBangApp
import com.synelia.bangbang.base.BaseNavigator
import com.synelia.bangbang.base.BaseViewModel
import com.synelia.bangbang.extensions.base
import com.synelia.bangbang.network.ApiManager
import com.synelia.bangbang.repository.ServiceRepository
import com.synelia.bangbang.social.impl.UserInfoType
import com.synelia.bangbang.util.ACCESS_TOKEN
import com.synelia.bangbang.util.Log
import com.synelia.bangbang.util.SERVER_SUCCESS
import com.synelia.bangbang.util.urlEncodeUTF8
import com.synelia.bangbang.view.login.IntroActivity
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject

class MyInfoViewModel() : BaseViewModel() {

    /**
     * Must be assigned before unregister fails, since its error path reads it and an unassigned
     * lateinit throws.
     */
    lateinit var navigator: BaseNavigator

    private val repository = ServiceRepository

    /**
     * Emits true only after a profile load in which both the server code and the error code show
     * success.
     */
    val setProfile = PublishSubject.create<Boolean>()
    val uploadPhotoFile = PublishSubject.create<Pair<Int, Any>>()
    val finished = PublishSubject.create<Boolean>()
    val userLogout = PublishSubject.create<Boolean>()
    val successLogout = PublishSubject.create<Boolean>()

    init {
        disposable += repository.getMyProfileInfo()
            .base()
            .subscribe({ response ->
                if (response.serverCode == SERVER_SUCCESS && response.errorCode == null) {
                    BangBangApp.instance?.setUserInfo(response.results)
                    BangBangApp.userInfo = response.results?.profile
                    setProfile.onNext(true)
                }
            }, { t ->
                Log.d(t.message)
            })

        // switchMap drops any upload still running when a new pair arrives, and the empty fallback
        // keeps this stream alive after a failed upload.
        uploadPhotoFile
            .switchMap { item->
                repository.uploadPhoto(item.first, item.second)
                    .doOnError {  }
                    .onErrorResumeNext(Observable.empty())
            }
            .subscribe({response ->
                Log.d("")
            }, {t ->
                Log.d(t.message ?: "")
            })


        // A failed logout is told to the user and ends only its own request, so the next tap asks
        // again.
        userLogout
            .switchMap {
                // Network work runs on the io scheduler, and the error toast is shown on the main
                // thread.
                repository.logout().subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnError { t -> ApiManager.errorToast(t) }
                    .onErrorResumeNext(Observable.empty())
            }
            .subscribe({ response ->
                successLogout.onNext(true)
            },{ t ->

            })
    }

    /**
     * desc is URL-encoded before it is sent, so free text with spaces or symbols goes through
     * intact.
     */
    fun unregister(code: String, desc: String, context: Context) {
        disposable += repository.unregister(code, urlEncodeUTF8(desc))
            .base()
            .subscribe({ response ->
                Prefs.putString(ACCESS_TOKEN, "")
                Prefs.putString(UserInfoType.ID.name, "")
                val intent = Intent(context, IntroActivity::class.java)
                // NEW_TASK with CLEAR_TASK empties the existing back stack, so Back cannot return
                // to signed-in screens.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                context.startActivity(intent)
            }, { t ->
                navigator.showToastMessage(t.message ?: "Error")
            })
    }
}
