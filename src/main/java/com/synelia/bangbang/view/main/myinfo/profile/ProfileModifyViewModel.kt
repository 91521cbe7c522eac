/*
 * Runs profile reads and edits as Rx subscriptions through ServiceRepository, each kept in the
 * inherited disposable and reported back through navigator. Saving a profile triggers a fresh
 * profile fetch that carries the server's reward value. Swapping photos chains two slot uploads in
 * sequence. The code list fills an app-wide map keyed by code id.
 */
package com.synelia.bangbang.view.main.myinfo.profile

import android.graphics.Bitmap

import com.synelia.bangbang.app.BangBangApp
import com.synelia.bangbang.base.BaseViewModel
import com.synelia.bangbang.extensions.base
import com.synelia.bangbang.model.MatchMember
import com.synelia.bangbang.network.ApiManager
import com.synelia.bangbang.repository.ServiceRepository
import com.synelia.bangbang.util.SERVER_SUCCESS

class ProfileModifyViewModel : BaseViewModel() {

    private val repository = ServiceRepository
    /**
     * Must be assigned before a profile fetch finishes, since its callbacks call it directly.
     */
    lateinit var navigator: ProfileModifyNavigator

    fun getMyProfileInfo(reward: Int) {
        disposable +=
            repository.getMyProfileInfo()
                .base()
                .subscribe({
                    // Non-success codes and null results are dropped silently, so the navigator
                    // only hears of transport errors.
                    if (it.serverCode == SERVER_SUCCESS) {
                        it.results?.let {
                            navigator.onLoadMyProfileInfo(it, reward)
                        }
                    }
                }, {
                    // A failed fetch reports null and a reward of 0.
                    navigator.onLoadMyProfileInfo(null, 0)
                    ApiManager.errorToast(it)
                })
    }

    fun modifyProfilePhoto(position: Int, image: Any) {
        disposable +=
            repository.modifyProfilePhoto(position, image)
                .base()
                .subscribe({ }, {
                    ApiManager.errorToast(it)
                })
    }

    fun changeProfilePhoto(
        fromPosition: Int,
        toPosition: Int,
        fromBitmap: Bitmap,
        toBitmap: Bitmap
    ) {
        // The second upload starts only after the first succeeds, so a first-step failure leaves
        // the source slot untouched.
        disposable +=
            repository.modifyProfilePhoto(toPosition, fromBitmap)
                .base()
                .subscribe({
                    // Swap: once the first photo is stored in the target slot, store the second in the source slot
                    disposable +=
                        repository.modifyProfilePhoto(fromPosition, toBitmap)
                            .base()
                            .subscribe({ }, {
                                ApiManager.errorToast(it)
                            })
                }, {
                    ApiManager.errorToast(it)
                })
    }

    fun removeProfilePhoto(index: Int) {
        disposable +=
            repository.deleteProfilePhoto(index)
                .base()
                .subscribe({ }, {
                    ApiManager.errorToast(it)
                })
    }

    fun uploadProfile(userInfo: MatchMember) {
        disposable +=
            repository.uploadProfile(userInfo)
                .base()
                .subscribe({
                    // The reward from the upload response, or 0 when absent, is passed through to
                    // the refreshed profile.
                    getMyProfileInfo(it.results?.reward ?: 0)
                }, {
                    ApiManager.errorToast(it)
                })
    }

    fun getCodeList(success: () -> Unit, failed: () -> Unit) {
        disposable +=
            repository.getCommonCode()
                .base()
                .subscribe({
                    // With null results, null != 0 holds, so success() runs without storing any
                    // codes.
                    if (it.serverCode == SERVER_SUCCESS && it.results?.size != 0) {
                        it.results?.forEach {
                            // A later entry with the same codeId replaces an earlier one.
                            BangBangApp.codes[it.codeId] = it
                        }
                        success()
                    } else {
                        failed()
                    }
                }, {
                    failed()
                })
    }

}
