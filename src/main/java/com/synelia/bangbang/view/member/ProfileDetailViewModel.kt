/*
 * Backs the member profile detail screen: it loads one member's profile, fills two Groupie
 * adapters with text rows, and sends like, pass and re-like reactions. A profile load runs through
 * getMemberProfileDetail, which fills profileAdapter through setProfileInfo and idealAdapter
 * through setMemberIdeal, then posts memberDetail. A reaction runs from bang to like, hate or
 * reLike, which call sendFire with a send code and pass the returned status to bangAndHateResult.
 * That method either posts matchSuccess and viewAction or asks the navigator for the next swipe.
 * The shared flags HomeFragment.BUTTON and MemberProfileDetailActivity.PROFILE_BANGING are set
 * from each reaction's callbacks, so navigator and memberId must be assigned before any request is
 * made.
 */
package com.synelia.bangbang.view.member

import androidx.lifecycle.MutableLiveData
import com.pixplicity.easyprefs.library.Prefs
import com.synelia.bangbang.R
import com.synelia.bangbang.adapter.item.ProfileTextItem
import com.synelia.bangbang.app.BangBangApp
import com.synelia.bangbang.base.BaseViewModel
import com.synelia.bangbang.extensions.base
import com.synelia.bangbang.model.MatchMemberDetail
import com.synelia.bangbang.model.MatchMemberIdealType
import com.synelia.bangbang.model.MatchSuccess
import com.synelia.bangbang.model.MemberProfileDetail
import com.synelia.bangbang.model.ProfileImage
import com.synelia.bangbang.model.ProfileText
import com.synelia.bangbang.network.ApiManager
import com.synelia.bangbang.repository.ServiceRepository
import com.synelia.bangbang.util.BANG_SEND
import com.synelia.bangbang.util.FAIL
import com.synelia.bangbang.util.NONE
import com.synelia.bangbang.util.SEND001
import com.synelia.bangbang.util.SEND002
import com.synelia.bangbang.util.SEND003
import com.synelia.bangbang.util.SERVER_SUCCESS
import com.synelia.bangbang.util.SUCCESS
import com.synelia.bangbang.util.urlDecodeUTF8
import com.synelia.bangbang.view.main.home.HomeFragment
import com.xwray.groupie.GroupAdapter
import timber.log.Timber

class ProfileDetailViewModel : BaseViewModel() {

    /**
     * Distinct action codes, 100 to 109, passed into bang or posted to viewAction so the observer
     * can tell which outcome occurred.
     */
    val SHOW_IDEAL_INFO = 100
    val REQUEST_SHOW_IDEAL_USE_FIRE = 101
    val BANG_NO = 102
    val BANG_LIKE = 103
    val BANG_NO_FROM_ALARM = 104
    val BANG_LIKE_FROM_ALARM = 105
    var fromAlarm = false
    val BANG_INVITE = 106
    val BANG_NO_FIRE_POPUP = 107
    val BANG_RE_LIKE = 108
    var isBanged = false
    val BANG_SUPER_PASS = 109

    private val repository = ServiceRepository

    /**
     * Rows are only ever appended to these adapters and never cleared, so loading a second time
     * adds to the rows already there.
     */
    val profileAdapter by lazy { GroupAdapter<com.xwray.groupie.ViewHolder>() }
    val idealAdapter by lazy { GroupAdapter<com.xwray.groupie.ViewHolder>() }

    val memberDetail by lazy { MutableLiveData<MemberProfileDetail>() }
    /**
     * After a reaction this carries the same action code that was passed to bang, so the observer
     * knows which button led to it.
     */
    val viewAction by lazy { MutableLiveData<Int>() }
    val matchSuccess by lazy { MutableLiveData<MatchSuccess>() }

    /**
     * Must be assigned before any request callback runs, since every result path calls into it.
     */
    lateinit var navigator: MemberProfileDetailNavigator

    lateinit var profile: MatchMemberDetail
    /**
     * Used by bang and showIdealInfo as the target member; it is separate from the String id that
     * getMemberProfileDetail receives.
     */
    var memberId = 0
    var imageList: List<ProfileImage>? = null

    /**
     * BANG_NO and BANG_NO_FROM_ALARM both go to hate, the two like codes go to like, and
     * BANG_RE_LIKE goes to reLike; any other code does nothing. For example, 105 sends SEND001,
     * and on SUCCESS viewAction becomes 105.
     */
    fun bang(nickname: String, image: String, action: Int) {
        if (action == BANG_NO_FROM_ALARM) {
            hate(nickname, memberId, image, action)
        } else if (action == BANG_LIKE_FROM_ALARM) {
            like(nickname, image, memberId, action)
        } else if (action == BANG_NO) {
            hate(nickname, memberId, image, action)
        } else if (action == BANG_LIKE) {
            like(nickname, image, memberId, action)
        }else if (action == BANG_RE_LIKE) {
            reLike(nickname, image, memberId, action)
        }
    }

    /**
     * Same flow as like but with SEND003, and error ERR0601 posts BANG_SUPER_PASS instead of
     * showing a toast.
     */
    fun reLike(nickname: String, image: String, memberId: Int, action: Int) {
        disposable += repository.sendFire(SEND003, memberId).base()
            .subscribe ({
                if (it.errorCode == null) {
                    HomeFragment.BUTTON = true
                    // A missing status becomes an empty code and a missing remainMillis becomes 0
                    // before the result is handled.
                    val code = it.results?.status ?: ""
                    val millis = it.results?.remainMillis ?: 0L
                    bangAndHateResult(code, action, millis, image, nickname)
                }else {
                    if(it.errorCode == "ERR0601") {
                       viewAction.value = BANG_SUPER_PASS
                    }else {
                        it.errorCodeMsg?.let { msg -> navigator.showToastMessage(msg) }
                    }
                }
                // Cleared in both the result and the error callbacks, whatever the outcome.
                MemberProfileDetailActivity.PROFILE_BANGING = false
            }, {
                MemberProfileDetailActivity.PROFILE_BANGING = false
                ApiManager.errorToast(it)
            })
    }

    /**
     * Any error code shows its message as a toast when one is present, and the status is then not
     * handled.
     */
    fun like(nickname: String, image: String, memberId: Int, action: Int) {
        disposable += repository.sendFire(SEND001, memberId).base()
            .subscribe ({
                if (it.errorCode == null) {
                    HomeFragment.BUTTON = true
                    val code = it.results?.status ?: ""
                    val millis = it.results?.remainMillis ?: 0L
                    bangAndHateResult(code, action, millis, image, nickname)
                }else {
                    it.errorCodeMsg?.let { msg -> navigator.showToastMessage(msg) }
                }
                MemberProfileDetailActivity.PROFILE_BANGING = false
            }, {
                MemberProfileDetailActivity.PROFILE_BANGING = false
                ApiManager.errorToast(it)
            })
    }

    /**
     * Unlike like and reLike, this never checks errorCode; it passes whatever status came back
     * straight to bangAndHateResult.
     */
    fun hate(nickname: String, memberId: Int, image: String, action: Int) {
        disposable += repository.sendFire(SEND002, memberId).base()
            .subscribe ({
                HomeFragment.BUTTON = true
                val code = it.results?.status ?: ""
                val millis = it.results?.remainMillis ?: 0L
                bangAndHateResult(code, action, millis, image, nickname)
                MemberProfileDetailActivity.PROFILE_BANGING = false
            }, {
                MemberProfileDetailActivity.PROFILE_BANGING = false
                ApiManager.errorToast(it)
            })
    }

    /**
     * SUCCESS builds a MatchSuccess from the memberId field, image and nickname, with the other
     * fields empty. FAIL calls nextSwipe with the remaining millis and posts nothing. Every other
     * code, BANG_SEND and NONE included, posts the action.
     */
    fun bangAndHateResult(code: String, action: Int, remain: Long, image: String, nickname: String) {
        if (code == SUCCESS) {
                    matchSuccess.value = MatchSuccess(memberId, image, "",nickname,"","", "")
                    // setValue on LiveData notifies observers synchronously, so matchSuccess
                    // observers have already run when viewAction observers see the action.
                    viewAction.value = action
        } else {
            if (code == BANG_SEND) {
                viewAction.value = action
            } else if (code == FAIL) {
                navigator.nextSwipe(image, remain)
            }else if(code == NONE) {
                viewAction.value = action
            }else {
                viewAction.value = action
            }
        }
    }

    fun finishActivity() {
        navigator.finishActivity()
    }

    /**
     * A success with no error code posts SHOW_IDEAL_INFO. ERR0012 fetches the cash balance for a
     * not-enough-fire popup. Other errors show their message, or "Error", in a popup. A
     * non-success serverCode or a network error shows nothing.
     */
    fun showIdealUseFire(memberId: Int) {
        disposable += repository.putUseFireIdeal(memberId).base()
            .subscribe ({
                if (it.serverCode == SERVER_SUCCESS) {
                    if (it.errorCode == null) {
                        viewAction.value = SHOW_IDEAL_INFO
                    } else {
                        if (it.errorCode == "ERR0012") {
                            // This nested request is tracked in the same disposable as the outer
                            // one.
                            disposable += repository.getHavingCash().base()
                                .subscribe({ cash ->
                                    val havingCash = cash.results?.cash ?: 0
                                    // The popup uses the first profile image; a null list gives an
                                    // empty path.
                                    val imagePath = imageList?.get(0)?.imageName?: ""
                                    navigator.notEnoughFirePopup(R.string.to_unlock_ideal, R.string.you_need_some_fire, havingCash, imagePath)
                                }, {
                                    // Only this error branch dismisses the loading indicator.
                                    navigator.dismissLoading()
                                    ApiManager.errorToast(it)
                                })
                        }else {
                            navigator.showCustomPopup(
                                R.string.app_name,
                                it.errorCodeMsg ?: "Error"
                            ) {
                                // 완료 콜백

                            }
                        }
                    }

                }
            }, {

            })
    }

    fun getMemberProfileDetail(memberId: String) {
        // 회원번호로 프로필정보를 호출한다.
        disposable += repository.getMemberProfileDetail(memberId).base()
            .subscribe({
                if (it.serverCode == SERVER_SUCCESS) {
                    // Profile rows are added only when profile is present, and ideal rows only
                    // when idealType is present.
                    it.results?.let { detail ->
                        if (detail.profile != null) {
                            setProfileInfo(detail)
                        }
                        detail.idealType?.let { ideal -> setMemberIdeal(ideal) }
                        // Posted after both adapters are filled, so observers reacting to it see
                        // the rows already added.
                        this.memberDetail.value = detail
                    }
                }
                // A refused request (a member who has left, say) leaves the screen empty: it says why.
                if (it.serverCode != SERVER_SUCCESS || it.results == null) navigator.showToastMessage(it.errorCodeMsg ?: R.string.error_occur)
            }, {
                ApiManager.errorToast(it)
            })
    }

    fun showIdealInfo() {
        // With the SUPER_PASS preference set, the request goes out at once; otherwise it is sent
        // only from the confirm callback of the fire-use popup. The preference defaults to false.
        if (Prefs.getBoolean("SUPER_PASS", false)) {
            showIdealUseFire(memberId)
        }else {
            navigator.showCustomPopup(R.string.title_fire_use, R.string.popup_content_fire_use_ideal) {
                showIdealUseFire(memberId)
            }
        }

    }

    /**
     * Appends rows in a fixed order: job, education, distance, religion, drinking, smoking. Job
     * and education are skipped when null or empty and are URL-decoded. The coded fields are
     * looked up in BangBangApp.codes and show the code name.
     */
    private fun setProfileInfo(profile: MemberProfileDetail) {
        profile.profile?.let { it ->
            it.job?.let { str ->
                if (str.isNotEmpty()) {
                    val profileText = ProfileText(R.string.job, urlDecodeUTF8(str))
                    profileAdapter.add(ProfileTextItem(profileText))
                }
            }
        }

        profile.profile?.let { it ->
            it.graduation?.let { str ->
                if (str.isNotEmpty()) {
                    val profileText = ProfileText(R.string.edu, urlDecodeUTF8(str))
                    profileAdapter.add(ProfileTextItem(profileText))
                }
            }
        }

        // 거리
        Timber.d("distance = ${profile.distance}")
        profile.distance?.let {
            // A distance of 12 becomes the text "12km".
            val distance = "${profile.distance ?: 0}km"
            val profileText = ProfileText(R.string.distance, distance)
            profileAdapter.add(ProfileTextItem(profileText))
        }

        // 종교
        val religion = BangBangApp.codes[profile.profile?.religionCode]
        // A code the map does not hold adds no row.
        religion?.let {
            val profileText = ProfileText(R.string.religion, it.codeName)
            profileAdapter.add(ProfileTextItem(profileText))
        }

        // 음주
        val drinking = BangBangApp.codes[profile.profile?.drinkingCode]
        drinking?.let {
            val profileText = ProfileText(R.string.drinking, it.codeName)
            profileAdapter.add(ProfileTextItem(profileText))
        }

        // 흡연
        val smoking = BangBangApp.codes[profile.profile?.smokingCode]
        smoking?.let {
            val profileText = ProfileText(R.string.smoking, it.codeName)
            profileAdapter.add(ProfileTextItem(profileText))
        }
    }

    /**
     * Age and height rows are always added as "min ~ max"; for example, minAge 25 and maxAge 32
     * give "25 ~ 32". Each coded field adds a row only when BangBangApp.codes holds its code.
     */
    private fun setMemberIdeal(idealType: MatchMemberIdealType) {
        idealType?.let {
            val age = ProfileText(R.string.age, "${it.minAge} ~ ${it.maxAge}")
            idealAdapter.add(ProfileTextItem(age))

            val height = ProfileText(R.string.height, "${it.minHeight} ~ ${it.maxHeight}")
            idealAdapter.add(ProfileTextItem(height))

            BangBangApp.codes[it.religionCode]?.let { it ->
                val religion = ProfileText(R.string.religion, it.codeName)
                idealAdapter.add(ProfileTextItem(religion))
            }

            BangBangApp.codes[it.drinkingCode]?.let { it ->
                val drinking = ProfileText(R.string.drinking, it.codeName)
                idealAdapter.add(ProfileTextItem(drinking))
            }

            BangBangApp.codes[it.smokingCode]?.let { it ->
                val smoking = ProfileText(R.string.smoking, it.codeName)
                idealAdapter.add(ProfileTextItem(smoking))
            }
        }
    }
}
