/*
 * Loads the shared code list and the member's current ideal-type settings, and uploads edited
 * settings. Each call subscribes to a ServiceRepository request and adds the subscription to the
 * inherited disposable. Code loading reports through caller-supplied callbacks, while ideal
 * loading and uploading report through the navigator. A failed ideal load or upload shows a
 * message and closes the screen through the navigator.
 */
package com.synelia.bangbang.view.main.myinfo.ideal

import androidx.lifecycle.MutableLiveData
import com.synelia.bangbang.app.BangBangApp
import com.synelia.bangbang.base.BaseViewModel
import com.synelia.bangbang.extensions.base
import com.synelia.bangbang.model.MatchMemberIdealType
import com.synelia.bangbang.model.UpdateIdealType
import com.synelia.bangbang.repository.ServiceRepository
import com.synelia.bangbang.util.SERVER_SUCCESS
import io.reactivex.functions.Consumer
import timber.log.Timber

@Suppress("DEPRECATION")
class IdealModifyViewModel : BaseViewModel() {
    /**
     * Must be assigned before getIdeal or updateIdeal delivers a result; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var navigator: IdealModifyNavigator

    private val repository = ServiceRepository

    val updateIdeal: MutableLiveData<String> by lazy { MutableLiveData<String>() }

    /**
     * Reports only through the two lambdas, not the navigator. A server code other than
     * SERVER_SUCCESS and a stream error both call failed.
     */
    fun getCodeList(success: () -> Unit, failed: () -> Unit) {
        disposable += repository.getCommonCode()
            .base()
            .subscribe(Consumer {
                if (it.serverCode == SERVER_SUCCESS) {
                    // An empty list is a failure; a missing list still counts as success
                    if (it.results?.size == 0) {
                        failed.invoke()
                        return@Consumer
                    }

                    // Each entry replaces any earlier code with the same codeId in the app-wide
                    // map, so a repeated call refreshes the entries instead of duplicating them.
                    it.results?.forEach { code -> BangBangApp.codes[code.codeId] = code }
                    success.invoke()
                    return@Consumer
                }
                failed.invoke()
            }, Consumer {
                failed.invoke()
            })
    }

    /**
     * When results is null, nothing reaches the navigator; only a stream error closes the screen.
     */
    fun getIdeal() {
        disposable += repository.getMyIdealInfo()
            .base()
            .subscribe( Consumer {
                Timber.d("?Ideal ${it?.results?.religionCode}123")
                Timber.d("?Ideal ${it?.results?.drinkingCode}123")
                Timber.d("?Ideal ${it?.results?.smokingCode}123")
                it?.results?.let { ideal ->
                   if( ideal.drinkingCode  == null)
                   {
                       Timber.d("change.rinkcode null")

                   }
                   if( ideal.religionCode  == null)
                   {
                       Timber.d("change.rinkcode null")

                   }
                   if( ideal.smokingCode  == null)
                   {
                       Timber.d("change.rinkcode null")

                   }

                   // A null code becomes an empty string, so the screen never receives a null
                   // code; ages and heights are copied as they are.
                   navigator.onReceivedIdeal(MatchMemberIdealType(
                       ideal.minAge
                   ).apply {
                       maxAge = ideal.maxAge
                       minHeight = ideal.minHeight
                       maxHeight = ideal.maxHeight
                        religionCode = ideal.religionCode ?: ""
                        drinkingCode = ideal.drinkingCode ?: ""
                        smokingCode = ideal.smokingCode ?: ""
                   })
                }
            }, Consumer {
navigator.showToastAndCloseActivity(it.message?:"error get Ideal")
            })

    }

    fun updateIdeal(ideal: MatchMemberIdealType) {
        // Ages are left out; the request body carries only the height range and the three codes.
        val body = UpdateIdealType(
            ideal.minHeight,
            ideal.maxHeight,
            ideal.religionCode,
            ideal.smokingCode,
            ideal.drinkingCode
        )
        disposable += repository.uploadIdealType(body)
            .base()
            .subscribe(Consumer {
                // A missing reward is reported as 0. A refused update closes the screen with the
                // server's message, as an error does.
                if (it.serverCode == SERVER_SUCCESS && it.errorCode.isNullOrEmpty()) {
                    navigator.onUpdateIdeal(it.results?.reward ?: 0)
                } else {
                    navigator.showToastAndCloseActivity(it.errorCodeMsg ?: "error update Ideal")
                }
            }, Consumer {
                navigator.showToastAndCloseActivity(it.message?: "error update Ideal")}
            )

    }
}
