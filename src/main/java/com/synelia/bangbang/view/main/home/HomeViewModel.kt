/*
 * Drives the home swipe screen. It sends like (SEND001) and pass (SEND002) reactions through the
 * repository, and it loads candidate members using the latitude and longitude kept in Prefs. The
 * first page of members goes to a callback; later pages go to the navigator. Several pieces of
 * state are shared with HomeFragment: swipableCount, the static flags isBanging, isFinishSwiping,
 * DRAGGING and BUTTON, and the matchSuccess and viewAction LiveData. navigator is lateinit, so it
 * must be assigned before any request's response arrives.
 */
package com.synelia.bangbang.view.main.home

import android.content.Context
import androidx.lifecycle.MutableLiveData
import com.pixplicity.easyprefs.library.Prefs
import com.synelia.bangbang.R
import com.synelia.bangbang.base.BaseResponse
import com.synelia.bangbang.base.BaseViewModel
import com.synelia.bangbang.extensions.base
import com.synelia.bangbang.model.CommonModel
import com.synelia.bangbang.model.MatchSuccess
import com.synelia.bangbang.network.ApiManager
import com.synelia.bangbang.repository.ServiceRepository
import com.synelia.bangbang.repository.model.user.Member
import com.synelia.bangbang.repository.results.GetMatchMember
import com.synelia.bangbang.util.BANG_SEND
import com.synelia.bangbang.util.ERROR_GPS_OFF
import com.synelia.bangbang.util.FAIL
import com.synelia.bangbang.util.LAT
import com.synelia.bangbang.util.LNG
import com.synelia.bangbang.util.NONE
import com.synelia.bangbang.util.SEND001
import com.synelia.bangbang.util.SEND002
import com.synelia.bangbang.util.SERVER_MORE_LIST
import com.synelia.bangbang.util.SERVER_NOT_LIST
import com.synelia.bangbang.util.SERVER_SUCCESS
import com.synelia.bangbang.util.SUCCESS
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import timber.log.Timber

class HomeViewModel : BaseViewModel() {

    /**
     * ServiceRepository is used without a constructor, so it is a Kotlin object and every
     * HomeViewModel shares it.
     */
    private val repository = ServiceRepository

    /**
     * Index into blurImages of the next image startTimer shows; it runs from 0 to 4 and wraps on
     * the next tick.
     */
    var blurImageIndex = 0
    /**
     * Held so that stopTimer can end the interval; isStartTimer guards against subscribing a
     * second interval while one runs.
     */
    private var timerDisposable: Disposable? = null
    var isStartTimer = false

    /**
     * Receives a MatchSuccess only when a like returns SUCCESS; only memberId, image and nickname
     * are filled, and the other fields are empty strings.
     */
    val matchSuccess: MutableLiveData<MatchSuccess> by lazy { MutableLiveData() }

    /**
     * Every response handler and timer tick calls this, so touching it before assignment throws
     * UninitializedPropertyAccessException.
     */
    lateinit var navigator: HomeNavigator


    /**
     * clearUserSleep posts this value to viewAction after a successful server reply.
     */
    val SHOW_MATCHING = "ShowMatching"
    val SHOW_POPUP_OPEN = "ShowPopupOpen"

    val viewAction = MutableLiveData<String>()

    /**
     * Five drawables; the wrap check in startTimer compares the index against 5, so that number
     * follows this list's size.
     */
    val blurImages = arrayListOf(R.drawable.img_blind_1, R.drawable.img_blind_2, R.drawable.img_blind_3, R.drawable.img_blind_4, R.drawable.img_blind_5)

    /**
     * Stays -1 until a list load sets it from remainSwipeable, and is -1 again if that field is
     * absent. Each accepted reaction lowers it by one, e.g. a load reporting 10 followed by two
     * successful likes leaves 8.
     */
    var swipableCount = -1

    /**
     * Sends a like and branches on results.status. SUCCESS and BANG_SEND lower swipableCount and
     * call result with 0; FAIL calls result with remainMillis. Any other status calls nothing. The
     * error-code and throwable paths reset the fragment's flags so swiping can resume.
     */
    fun bang(memberId: Int, nickname: String, image: String, addMoreFlag: Boolean, result: (String, Long) -> Unit) {

        disposable += repository.sendFire(SEND001, memberId)
            .base()
            .subscribe({ response: CommonModel ->
                if (response.errorCode == null) {
                    if (response.results?.status == SUCCESS) {
                        // Here result runs before matchSuccess is posted, so observers of the
                        // callback act before the match popup data arrives.
                        swipableCount--
                        result(SUCCESS, 0L)
                        matchSuccess.value = MatchSuccess(memberId, image, "", nickname, "", "", "")
                    } else if (response.results?.status == BANG_SEND) {
                        swipableCount--
                        result(BANG_SEND, 0L)
                    } else if (response.results?.status == FAIL) {
                        // The pref is cleared before the callback, so a callback that reads
                        // SUPER_PASS already sees false.
                        Prefs.putBoolean("SUPER_PASS", false)
                        // remainMillis is passed as 0 when the server omits it; a FAIL does not
                        // lower swipableCount.
                        result(FAIL, response.results.remainMillis ?: 0L)
                    }
                } else {
                    // isBanging and isFinishSwiping are reset only on this path and the throwable
                    // path; a successful like leaves them as the caller set them.
                    HomeFragment.isBanging = false

                    HomeFragment.isFinishSwiping = true

                    // No toast is shown when errorCodeMsg is null.
                    response.errorCodeMsg?.let { navigator.showToastMessage(it) }


                }
            }, {
                HomeFragment.isBanging = false

                HomeFragment.isFinishSwiping = true
                // Transport or parsing failures reach this handler instead of the success lambda.
                ApiManager.errorToast(it)
            })
    }

    /**
     * Does the same request and status handling as bang. Two things differ: matchSuccess is posted
     * before the callback, and after any error-free response DRAGGING and isBanging are cleared.
     */
    fun bangNoFeedBack(memberId: Int, nickname: String, image: String, addMoreFlag: Boolean, result: (String, Long) -> Unit) {

        disposable += repository.sendFire(SEND001, memberId)
            .base()
            .subscribe({ response: CommonModel ->
                if (response.errorCode == null) {
                    if (response.results?.status == SUCCESS) {
                        swipableCount--
                        matchSuccess.value = MatchSuccess(memberId, image, "", nickname, "", "", "")
                        result(SUCCESS, 0L)
                    } else if (response.results?.status == BANG_SEND) {
                        swipableCount--
                        result(BANG_SEND, 0L)
                    } else if (response.results?.status == FAIL) {
                        Prefs.putBoolean("SUPER_PASS", false)
                        result(FAIL, response.results.remainMillis ?: 0L)
                    }

                    // These resets run for every error-free status, including one that matched
                    // none of the branches above.
                    HomeFragment.DRAGGING = false
                    HomeFragment.isBanging = false

                } else {
                    HomeFragment.isBanging = false

                    HomeFragment.isFinishSwiping = true

                    response.errorCodeMsg?.let { navigator.showToastMessage(it) }


                }
            }, {
                HomeFragment.isBanging = false

                HomeFragment.isFinishSwiping = true
                ApiManager.errorToast(it)
            })
    }

    /**
     * Sends a pass. Both NONE and FAIL lower swipableCount, so a failed pass still uses up a
     * swipe. response.errorCode is not checked, and the throwable path leaves isFinishSwiping
     * untouched.
     */
    fun hateNoFeedBack(
        memberId: Int,
        nickname: String,
        image: String,
        addMoreFlag: Boolean,
        result: (String, Long) -> Unit
    ) {
        disposable += repository.sendFire(SEND002, memberId)
            .base()
            .subscribe({ response: CommonModel ->
                if (response.results?.status == NONE) {
                    // Any status other than NONE or FAIL leaves the count and the callback
                    // untouched, but isBanging is still cleared below.
                    swipableCount--
                    result(NONE, 0L)
                } else if (response.results?.status == FAIL) {
                    swipableCount--
                    result(FAIL, response.results.remainMillis ?: 0)
                }

                HomeFragment.isBanging = false

            }, {
                HomeFragment.isBanging = false
                ApiManager.errorToast(it)
            })
    }

    /**
     * Handles a pass like hateNoFeedBack does, but first sets HomeFragment.BUTTON to true for
     * every response, and also sets isFinishSwiping when the request throws.
     */
    fun hate(memberId: Int, nickname: String, image: String, addMoreFlag: Boolean, result: (String, Long) -> Unit) {

        disposable += repository.sendFire(SEND002, memberId)
            .base()
            .subscribe({ response: CommonModel ->

                HomeFragment.BUTTON = true

                if (response.results?.status == NONE) {
                    swipableCount--
                    result(NONE, 0L)
                } else if (response.results?.status == FAIL) {
                    swipableCount--
                    result(FAIL, response.results.remainMillis ?: 0)
                }

                HomeFragment.isBanging = false

            }, {
                HomeFragment.isBanging = false
                HomeFragment.isFinishSwiping = true
                ApiManager.errorToast(it)
            })
    }

    /**
     * Pushes the stored coordinates, "" when absent, and only after the server accepts them
     * fetches more members; failures are silently dropped.
     */
    fun updateLocation(context: Context) {
        disposable += repository.updateLatLng(Prefs.getString(LAT, ""), Prefs.getString(LNG, ""))
            .base()
            .subscribe({ loadMoreMatchingList() }, {})
    }

    /**
     * Fetches a first page of members. A non-empty errorCode shows a toast; "ERR0040" also calls
     * tokenTimeOut before that toast. Otherwise only SERVER_SUCCESS is acted on, and every other
     * server code does nothing.
     */
    fun loadMatchingList(result: (List<Member>) -> Unit) {
        Timber.d("loadMatchingList")

        disposable += repository.getMatchList(Prefs.getString(LAT, ""), Prefs.getString(LNG, ""))
                .base()
                .subscribe(
                        { response: BaseResponse<GetMatchMember> ->
                            if (response.errorCode != null && response.errorCode.isNotEmpty()) {
                                if (response.errorCode == "ERR0040") {
                                    navigator.tokenTimeOut()
                                }
                                navigator.showToastMessage(response.errorCodeMsg ?: "error")
                            } else {
                                when (response.serverCode) {
                                    SERVER_SUCCESS -> {
                                        if (response.errorCode == ERROR_GPS_OFF) {
                                            return@subscribe
                                        }
                                        // The count is updated before updateCover so the cover
                                        // reads the new value.
                                        swipableCount = response.results?.remainSwipeable ?: -1
                                        navigator.updateCover()
                                        // A null member list is turned into an empty one, so
                                        // result is called on every SERVER_SUCCESS that gets past
                                        // the check above.
                                        if (response.results?.members == null) {
                                            result(emptyList())
                                        } else {
                                            result(response.results.members)
                                        }
                                    }
                                    SERVER_NOT_LIST -> {
                                    }
                                    SERVER_MORE_LIST -> {
                                    }
                                    else -> {

                                    }
                                }
                            }
                        },
                        {
                            ApiManager.errorToast(it)
                        }
                )
    }

    /**
     * Same request and handling as loadMatchingList, but the members go to
     * navigator.addMoreMatchingList instead of a callback.
     */
    fun loadMoreMatchingList() {
        Timber.d("loadMoreMatchingList")

        disposable += repository.getMatchList(Prefs.getString(LAT, ""), Prefs.getString(LNG, ""))
            .base()
            .subscribe(
                { response: BaseResponse<GetMatchMember> ->
                    if (response.errorCode != null && response.errorCode.isNotEmpty()) {
                        if (response.errorCode == "ERR0040") {
                            navigator.tokenTimeOut()
                        }
                        navigator.showToastMessage(response.errorCodeMsg ?: "error")
                    } else {
                        when (response.serverCode) {
                            SERVER_SUCCESS -> {
                                if (response.errorCode == ERROR_GPS_OFF) {
                                    return@subscribe
                                }
                                swipableCount = response.results?.remainSwipeable ?: -1

                                navigator.updateCover()

                                if (response.results?.members == null) {
                                    navigator.addMoreMatchingList(emptyList())
                                } else {
                                    navigator.addMoreMatchingList(response.results.members)
                                }
                            }

                            SERVER_NOT_LIST -> {
                            }

                            SERVER_MORE_LIST -> {
                            }

                            else -> {

                            }
                        }
                    }
                },
                {
                    ApiManager.errorToast(it)
                }
            )
    }


    /**
     * Only a SERVER_SUCCESS reply posts SHOW_MATCHING; other server codes and errors leave
     * viewAction unchanged.
     */
    fun clearUserSleep() {
        disposable += repository.clearUserSleep()
            .base()
            .subscribe({ response: CommonModel ->
                when (response.serverCode) {
                    SERVER_SUCCESS -> {
                        viewAction.value = SHOW_MATCHING
                    }

                    else -> {

                    }
                }


            }, {

            })
    }

    // Cycles through the blurred placeholder images every two seconds
    fun startTimer() {
        if (!isStartTimer) {
            isStartTimer = true

            // The first tick comes two seconds after subscribing. Ticks are delivered on the main
            // thread, where navigator.nextBlurImage is called.
            timerDisposable =
                Observable.interval(2, TimeUnit.SECONDS)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe {
                        Timber.d("nextitem")
                        // After the image at index 4 is shown the index becomes 5, and the next
                        // tick resets it to 0 before reading the list.
                        if (blurImageIndex >= 5) {
                            blurImageIndex = 0
                        }
                        navigator.nextBlurImage(blurImages[blurImageIndex])
                        blurImageIndex++
                    }
        }
    }

    fun stopTimer() {
        // The flag is reset after disposing so that a later startTimer builds a new interval;
        // calling this before any start is harmless because of the null-safe call.
        timerDisposable?.dispose()
        isStartTimer = false
    }


}
