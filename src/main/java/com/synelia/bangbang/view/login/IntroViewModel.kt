/*
 * Runs the intro screen's startup checks: compares the app's version with the server's version
 * info, loads common codes and reward info into BangBangApp, and reads any dynamic link from the
 * launching intent. Every outcome is reported through navigator, which is lateinit and must be
 * assigned before any subscription callback fires. Rx subscriptions are added to disposable from
 * BaseViewModel. The version check always ends in exactly one navigator call, and getCodeList
 * calls result only when a non-empty code list arrived.
 */
package com.synelia.bangbang.view.login

import android.content.Intent

import com.google.firebase.dynamiclinks.FirebaseDynamicLinks
import com.synelia.bangbang.R
import com.synelia.bangbang.app.BangBangApp
import com.synelia.bangbang.base.BaseViewModel
import com.synelia.bangbang.extensions.base
import com.synelia.bangbang.repository.ServiceRepository
import com.synelia.bangbang.util.SERVER_SUCCESS

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.Flowables
import io.reactivex.schedulers.Schedulers

import timber.log.Timber

class IntroViewModel : BaseViewModel() {
    private val repository = ServiceRepository
    lateinit var navigator: IntroNavigator

    /**
     * Compares the parts in order (first, then second, then third) and is true at the first part
     * that is lower; for example, [0,3,3] against [0,4,0] is true at the second part. An
     * appVersion without exactly three parts always gives false, and minimumVersion needs at least
     * three parts or indexing throws.
     */
    private fun isNecessaryUpdate(appVersion: List<Int>, minimumVersion: List<Int>): Boolean {
        if (appVersion.size == 3) {
            if (appVersion[0] < minimumVersion[0]) {
                Timber.d("첫번쨰작음")
                return true
            } else if (appVersion[0] == minimumVersion[0] && appVersion[1] < minimumVersion[1]) {
                Timber.d("두번쨰작음")
                return true
            } else if (appVersion[0] == minimumVersion[0] && appVersion[1] == minimumVersion[1] && appVersion[2] < minimumVersion[2]) {
                Timber.d("세번쨰작음")
                return true
            }
            return false
        }
        return false
    }

    /**
     * Decided at the first part that differs from the part in the same position: true when it is
     * lower. recommendVersion needs at least as many parts as appVersion.
     */
    private fun isRecommendUpdate(appVersion: List<Int>, recommendVersion: List<Int>): Boolean {

        // For example, [0,3,3] against [0,3,5] returns true at index 2, while equal lists run
        // through to false.
        appVersion.forEachIndexed { i, item ->
            if (item != recommendVersion[i]) {
                return item < recommendVersion[i]
            }
        }
        return false
    }

    fun checkAppVersion() {
        disposable += repository.checkAppVersion().base()
            .subscribe({
                if (it.results != null) {
                    // Each dot-separated part goes through toInt, so a non-numeric part throws
                    // NumberFormatException.
                    val versionList = it.results.currentVersion.split(".").map { s -> s.toInt() }
                    val minimumList = it.results.minimumVersion.split(".").map { s -> s.toInt() }
                    val appVersionList = "0.3.3".split(".").map { s -> s.toInt() }
                    Timber.d("current version $versionList")
                    Timber.d("minimum version $minimumList")
                    Timber.d("app version $appVersionList")
                    // BangBangApp.version holds a display label: "Newest Version" on an exact
                    // string match, otherwise the app's own version string.
                    if ("0.3.3" == it.results.currentVersion) {
                        BangBangApp.version = "Newest Version"
                    } else {
                        BangBangApp.version = "0.3.3"
                    }
                    // The minimum check runs first, so a forced update takes precedence over a
                    // recommended one.
                    if (isNecessaryUpdate(appVersionList, minimumList)) {
                        navigator.necessaryUpdate()
                    } else if (isRecommendUpdate(appVersionList, versionList)) {
                        navigator.recommendUpdate()
                    } else {
                        navigator.doNotNeedUpdate()
                    }
                } else {
                    // A response with null results is handled like a request error.
                    navigator.showToastAndCloseActivity("Failed to get app version information")
                }
            }, {
                navigator.showToastAndCloseActivity(
                    it.message ?: "Failed to get app version information"
                )
            })
    }

    /**
     * When the intent carries no dynamic link, pendingDynamicLinkData is null, so deepLink and id
     * stay null.
     */
    fun getDeepLink(intent: Intent) {
        FirebaseDynamicLinks.getInstance()
            .getDynamicLink(intent)
            .addOnSuccessListener { pendingDynamicLinkData ->
                val deepLink = pendingDynamicLinkData?.link

                val id = deepLink?.lastPathSegment

            }
    }

    fun getCodeList(result: () -> Unit) {
        // The combiner builds its result from the latest code and reward responses; the Boolean it
        // returns tells the subscriber whether the codes loaded.
        disposable += Flowables.combineLatest(
            repository.getCommonCode().base()
                .toFlowable(),
            repository.getReward().base()
                .toFlowable()
        ) { code, reward ->
            if (code.serverCode == SERVER_SUCCESS) {
                // An empty code list stores nothing and skips result.
                if (code.results?.size == 0)
                else {
                    // Entries are keyed by codeId, so a later duplicate replaces an earlier one.
                    code.results?.forEach { item ->
                        BangBangApp.codes.put(item.codeId, item)
                    }
                    result()
                }
            }
            // A failed reward request leaves rewardInfo unchanged and does not change the Boolean
            // outcome.
            if (reward.serverCode == SERVER_SUCCESS) {
                if (reward.results != null) BangBangApp.rewardInfo = reward.results
            }

            // For example, a success code with three items gives true, and zero items gives false,
            // which closes the activity.
            code.serverCode == SERVER_SUCCESS && code.results?.size != 0
        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                if (!it) {
                    navigator.showToastAndCloseActivity(R.string.error_occur)
                }
            }, {
                navigator.showToastAndCloseActivity(R.string.error_occur)
            })
    }
}
