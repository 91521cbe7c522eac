/*
 * Runs the home matching screen: a swipeable stack of member cards with like/pass buttons, plus
 * the views that replace the stack when the user is offline, hidden, missing location, or out of
 * cards. HomeViewModel drives it through two LiveData streams and through HomeNavigator callbacks,
 * while the fragment owns three parallel lists: every member shown since the last full load, the
 * members still on the stack with the front card at index 0, and the card views in the same order.
 * Button presses and drags both call viewModel.bang or viewModel.hate and handle the returned
 * result code. Drags drop the front entry here; button presses ask the swipe view to animate the
 * card out. The companion flags are static, so every instance of the fragment shares them, and
 * isFinishSwiping must be true again before the next button press is accepted.
 */
package com.synelia.bangbang.view.main.home

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Point
import android.os.Bundle
import android.os.Handler
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageButton
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer

import com.facebook.appevents.AppEventsLogger
import com.google.firebase.analytics.FirebaseAnalytics
import com.mindorks.placeholderview.SwipeDecor
import com.mindorks.placeholderview.SwipeDirectionalView
import com.pixplicity.easyprefs.library.Prefs
import com.synelia.bangbang.R
import com.synelia.bangbang.app.BangBangApp
import com.synelia.bangbang.base.BaseFragment
import com.synelia.bangbang.base.BaseSwipeDirectionalView
import com.synelia.bangbang.common.ui.MainToolbar
import com.synelia.bangbang.databinding.FragmentHomeBinding
import com.synelia.bangbang.extensions.isNetworkConnect
import com.synelia.bangbang.model.MatchSuccess
import com.synelia.bangbang.preference.Pref
import com.synelia.bangbang.repository.model.user.Member
import com.synelia.bangbang.ui.SwipeViewListener
import com.synelia.bangbang.ui.ViewMatchingUserCard
import com.synelia.bangbang.ui.bottomsheet.ideal.IdealFilterBottomSheet
import com.synelia.bangbang.ui.bottomsheet.ideal.IdealFilterListener
import com.synelia.bangbang.ui.cards.ViewMatchingListener
import com.synelia.bangbang.util.BANG_SEND
import com.synelia.bangbang.util.FAIL
import com.synelia.bangbang.util.FROM_MATCH_LIST
import com.synelia.bangbang.util.LAT
import com.synelia.bangbang.util.LNG
import com.synelia.bangbang.util.Location
import com.synelia.bangbang.util.Log
import com.synelia.bangbang.util.MATCHING_REMAIN_MILLS
import com.synelia.bangbang.util.NONE
import com.synelia.bangbang.util.REQ_CODE_LOCATION_CHECK_PERMISSION
import com.synelia.bangbang.util.SUCCESS
import com.synelia.bangbang.util.dpToPx
import com.synelia.bangbang.util.getDisplaySize
import com.synelia.bangbang.util.showCustomPopup
import com.synelia.bangbang.util.showMatchingCompletePopup
import com.synelia.bangbang.util.showNextSwipePopup
import com.synelia.bangbang.util.getHtmlString
import com.synelia.bangbang.util.goToChatListActivity
import com.synelia.bangbang.util.goToMemberDetail
import com.synelia.bangbang.util.goToMemberDetailForId
import com.synelia.bangbang.view.login.LoginActivitySecond
import com.synelia.bangbang.view.main.MainActivity

import org.koin.androidx.viewmodel.ext.android.viewModel

import timber.log.Timber

/**
 * Matching screen that acts as the navigator for HomeViewModel and receives swipe callbacks from
 * the cards.
 */
class HomeFragment : BaseFragment<HomeViewModel, FragmentHomeBinding>(),
    HomeNavigator, SwipeViewListener {

    override val layoutRes: Int = R.layout.fragment_home
    override val viewModel: HomeViewModel by viewModel()

    private lateinit var mainToolbar: MainToolbar
    /**
     * Card views in the same order as currentMemberList, so index 0 is the front card; every path
     * that adds or removes a member updates both lists together.
     */
    internal var cardListener = arrayListOf<ViewMatchingListener>()

    /**
     * Every member loaded since the last full reload. addMoreMatchingMember checks it by memberId
     * so a later page cannot add a card for someone already shown.
     */
    private val memberList: ArrayList<Member> = arrayListOf()
    /**
     * Members whose cards are still on the stack. The front card is at index 0, which finishSwipe
     * removes and getFirstUserInfo reads.
     */
    internal val currentMemberList: ArrayList<Member> = arrayListOf()

    companion object {
        var isFinishSwiping: Boolean = true //check Swiping is Done?
        // Direction string that getUserCard treats as a like; any other direction counts as a
        // pass.
        const val IN = "in"
        const val OUT = "out"
        // Incremented once for each drag result that removes the front card in finishSwipe.
        var swipeCount = 0
        var DRAGGING = false
        var BUTTON = false
        const val NEXT_MATCHING_LIMIT_COUNT = 50
        var isBanging = false
        var isShowNextSwipe = false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        dataBinding.vm = viewModel
        dataBinding.navigator = this
        dataBinding.lifecycleOwner = this
        viewModel.navigator = this

        // Each view action string is routed to initViewAction; strings it does not match are
        // ignored.
        viewModel.viewAction.observe(
            this,
            Observer { viewAction ->
                initViewAction(
                    view.context,
                    viewAction
                )
            }
        )

        // Shows the match popup for each MatchSuccess the view model posts. Its button opens the
        // chat list through the activity.
        viewModel.matchSuccess.observe(
            this,
            Observer { matchSuccess ->
                activity?.let { act ->
                    showMatchingCompletePopup(act, matchSuccess) {
                        goToChatListActivity(act)
                    }
                }
            }
        )

        initToolbar()
        initView()
        // Runs after initView, because the location and status branches change views that initView
        // has just set up.
        loadMatchingProcess(view.context)
    }

    /**
     * When the fragment is shown again: if the empty screen is up, the list is reloaded. Members
     * listed in MainActivity.matchedMemberIds are then removed from the stack. The id list is
     * cleared only when the swipe view is visible, so ids that arrive while it is hidden are kept
     * for a later call.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        Timber.d("HomeFragment onHiddenChanged $hidden")
        if (hidden) return
        mainToolbar.showHomeToolbar()
        context?.let {
            val noMoreListLayout = requireView().findViewById<ConstraintLayout>(R.id.no_more_list_layout)
            if (noMoreListLayout.visibility == View.VISIBLE) initLoadMembers()
            val act = activity
            // The cast assumes the host is MainActivity; a null activity gives null, and the
            // removal is skipped.
            val matched: ArrayList<Int>? = act?.let { (it as MainActivity).matchedMemberIds }
            if (matched != null && matched.size != 0) {
                val swipeCardView = requireView().findViewById<BaseSwipeDirectionalView>(R.id.swipeView)
                if (swipeCardView.visibility == View.VISIBLE) {
                    removeCards(matched)
                    // Cleared after use so the same ids are not removed a second time when the
                    // fragment is next shown.
                    matched.clear()
                }
            }
        }
    }

    /**
     * SHOW_MATCHING marks the user as active ("STA001"), undoes the hidden-user and network-error
     * screens that loadMatchingProcess may have shown, shows the stack and buttons, and pushes the
     * location to the view model.
     */
    private fun initViewAction(context: Context, viewAction: String) {
        when (viewAction) {
            viewModel.SHOW_MATCHING -> {
                Prefs.putString("UserStatus", "STA001")
                requireView().findViewById<View>(
                    R.id.network_error
                ).visibility = View.GONE
                requireView().findViewById<View>(
                    R.id.user_card_hidden
                ).visibility = View.GONE
                requireView().findViewById<BaseSwipeDirectionalView>(
                    R.id.swipeView
                ).visibility = View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.ll_btn_container).visibility = View.VISIBLE
                viewModel.updateLocation(context)
            }
            // Both popup actions do nothing, so the popup only shows information.
            viewModel.SHOW_POPUP_OPEN -> {
                activity?.let { activity ->
                    showCustomPopup(activity, R.string.profile_show, R.string.use_profile_need_fire_2,
                        {}, {})
                }
            }
        }
    }

    /**
     * Like button path. It logs the event to Facebook, Branch and Firebase, then sends a bang only
     * when no earlier button swipe is pending and the swipe view reports that its button swipe is
     * done.
     */
    private fun clickButtonBang(){

        AppEventsLogger.newLogger(context).logEvent("Swipe_main_Y_button")
        branchEvent.swipeBang()

        firebaseAnalytics.logEvent("swipe_bang", Bundle().apply {
            putString(FirebaseAnalytics.Param.ITEM_NAME, "swipe_bang")
        })

        Timber.d("isFinishSwiping" + isFinishSwiping)

        val isBtnSwipeDone = (requireView().findViewById<View>(R.id.swipeView) as BaseSwipeDirectionalView).isIsBtnSwipeDone()
        // Double-tap example: the first tap sets isFinishSwiping to false, so a second tap
        // arriving before onSwipeFinish or a FAIL result fails this check and is ignored.
        if (isFinishSwiping && isBtnSwipeDone) {
            BUTTON = true
            // With an empty stack getFirstUserInfo is null, so nothing is sent and isFinishSwiping
            // stays true, although BUTTON has already been set.
            getFirstUserInfo?.let { user ->
                isFinishSwiping = false
                // The final true marks the request as coming from a button; the drag path in
                // getUserCard passes false.
                viewModel.bang(
                    user.memberId,
                    user.nickname,
                    getFirstImage,
                    true
                ) { bangAndHateResultCode,waitingTime ->
                    val swipeCardView =
                        requireView().findViewById<View>(R.id.swipeView) as BaseSwipeDirectionalView
                    bangAndHateResult(
                        swipeCardView,
                        true,
                        bangAndHateResultCode,
                        waitingTime
                    )
                }
            }
        }

    }

    /**
     * Pass button path. It mirrors clickButtonBang but calls viewModel.hate, and a successful
     * result moves the card in the pass direction (false).
     */
    private fun clickButtonHate() {

        AppEventsLogger.newLogger(context).logEvent("Swipe_main_N_button")
        branchEvent.swipeHate()

        firebaseAnalytics.logEvent("swipe_hate", Bundle().apply {
            putString(FirebaseAnalytics.Param.ITEM_NAME, "swipe_hate")
        })

        val isBtnSwipeDone = (requireView().findViewById<View>(R.id.swipeView) as BaseSwipeDirectionalView).isIsBtnSwipeDone()
        if (isFinishSwiping && isBtnSwipeDone) {
            BUTTON = true
            getFirstUserInfo?.let { user ->
                isFinishSwiping = false
                viewModel.hate(
                    user.memberId,
                    user.nickname,
                    getFirstImage,
                    true
                ) { bangAndHateResultCode, waitingTime ->
                    Timber.d("Hate" + bangAndHateResultCode + waitingTime)
                    val swipeCardView =
                        requireView().findViewById<View>(R.id.swipeView) as BaseSwipeDirectionalView
                    bangAndHateResult(
                        swipeCardView,
                        false,
                        bangAndHateResultCode,waitingTime)
                }
            }
        }
    }

    /**
     * Restarts the countdown when the fragment becomes visible while the empty screen is up;
     * onStop stops it, so the two calls stay paired.
     */
    override fun onStart() {
        super.onStart()
        val noMoreListLayout = requireView().findViewById<ConstraintLayout>(R.id.no_more_list_layout)
        if (noMoreListLayout.visibility == View.VISIBLE) {
            viewModel.startTimer()
        }
    }

    /**
     * If the empty screen is up, tries to load a fresh list. setMatchingMember replaces it with
     * cards, or with the empty screen again if the list is empty.
     */
    override fun onResume() {
        super.onResume()

        val noMoreListLayout = requireView().findViewById<ConstraintLayout>(R.id.no_more_list_layout)
        if (noMoreListLayout.visibility == View.VISIBLE) {
            viewModel.loadMatchingList {
                setMatchingMember(it)
            }
        }
        if (cardListener.size > 0)
            // Sends the user's profile image count to the front card, or 0 when the user info or
            // image list is missing.
            cardListener[0].onStoredProfileImage(BangBangApp.userInfo?.profileImages?.size ?: 0)
        // Super pass example: swipableCount becomes 999999, so updateTouchable removes the
        // out-of-swipes touch listener.
        if (Pref.isSuperPass) {
            viewModel.swipableCount = 999999
            updateTouchable()
        }
    }

    /**
     * Decides what the screen shows first. When offline, only the network error view is shown.
     * Otherwise the stored user status is read, defaulting to "STA001" when it was never saved.
     * "STA001" goes through the location checks, "STA004" replaces the stack with the hidden-user
     * card, and any other status changes nothing.
     */
    private fun loadMatchingProcess(context: Context) {
        if (context.isNetworkConnect()) {
            when (Prefs.getString("UserStatus", "STA001")) {
                "STA001" -> {
                    activity?.let { act ->
                        if (Location().hasLocationPermission(act)) { //위치 권한이 있는지 여부
                            if (Location().isGpsEnabled(act)) {
                                setLocationProcess(context)
                            } else {// 위치권한은 있지만 GPS가 꺼져 있을때
                                goToMatchNotPermission(context)
                            }
                        } else {//위치권한이 없을때
                            // Without permission, a popup asks first. The first action starts the
                            // location flow; both other actions show the location request layout
                            // instead.
                            showCustomPopup(act, R.string.app_name,
                                R.string.msg_first_matching_required_location,
                                { setLocationProcess(context) },
                                { goToMatchNotPermission(context) },
                                { goToMatchNotPermission(context) })
                        }
                    }
                }
                "STA004" -> {
                    requireView().findViewById<BaseSwipeDirectionalView>(
                        R.id.swipeView
                    ).visibility = View.GONE
                    requireView().findViewById<LinearLayout>(R.id.ll_btn_container).visibility = View.GONE
                    requireView().findViewById<View>(R.id.network_error).visibility =
                        View.GONE
                    // The keep-meeting button on this view calls viewModel.clearUserSleep;
                    // initViewAction's SHOW_MATCHING branch hides this view again.
                    requireView().findViewById<View>(R.id.user_card_hidden).visibility = View.VISIBLE
                }
            }
        } else {
            requireView().findViewById<View>(R.id.network_error).visibility =
                View.VISIBLE
        }
    }
    /**
     * Asks the Location helper for a fix. Whether or not a fix arrives, viewModel.updateLocation
     * runs, so matching continues without a fix. activity!! requires the fragment to be attached
     * when this is called.
     */
    fun setLocationProcess(context: Context) {
        Location().getLocationProcess(
            context,
            this,
            activity!!,
            object : Location.OnLocationResultListener {
                override fun onLocationResult(myLoc: android.location.Location?) {
                    if (myLoc != null) {
                        Timber.d("<>==== onLocationResult : " + myLoc.toString())
                        requireView().findViewById<ConstraintLayout>(
                            R.id.location_request_layout
                        )?.visibility = View.GONE
                        requireView().findViewById<LinearLayout>(
                            R.id.loading_location
                        )?.visibility =
                            View.GONE
                        // Coordinates are stored as strings under LAT and LNG. A null fix leaves
                        // the previously stored values unchanged.
                        Prefs.putString(LAT, myLoc.latitude.toString())
                        Prefs.putString(LNG, myLoc.longitude.toString())
                    }

                    viewModel.updateLocation(context)
                }

                override fun onLocatuonFailed() {
                    Timber.d("<>==== onLocatuonFailed")
                    requireView().findViewById<ConstraintLayout>(
                        R.id.location_request_layout
                    )?.visibility = View.GONE
                    requireView().findViewById<LinearLayout>(
                        R.id.loading_location
                    )?.visibility =
                        View.GONE
                    // On failure the view model is still told to update, using whatever
                    // coordinates Prefs already holds.
                    viewModel.updateLocation(context)
                }

                override fun onLocationComplete() {
                }
            })
    }

    /**
     * Shows the loading animation in place of the location request prompt; callers of this public
     * method are outside this class.
     */
    fun showLotieLoading() {
        requireView().findViewById<LinearLayout>(
            R.id.loading_location
        ).visibility = View.VISIBLE
        requireView().findViewById<ConstraintLayout>(
            R.id.location_request_layout
        ).visibility = View.GONE
    }

    /**
     * Opens the filter bottom sheet only when online. When the sheet reports a finished filter,
     * the stack is cleared and fully reloaded, but only if the empty screen is not showing.
     */
    private fun showFilter(context: Context) {
        if (context.isNetworkConnect()) {
            val matchingFilterFragment = IdealFilterBottomSheet(object :
                IdealFilterListener {
                override fun onFinishMatchingFilter() {
                    Timber.d("Filtering")
                    val noMoreListLayout =
                        requireView().findViewById<ConstraintLayout>(R.id.no_more_list_layout)
                    if (noMoreListLayout.visibility != View.VISIBLE) {
                        requireView().findViewById<BaseSwipeDirectionalView>(
                            R.id.swipeView
                        ).removeAllViews()
                        Timber.d("showfilter loadMatchingList ")
                        initLoadMembers()
                    }
                }
            })
            // With no fragment manager the sheet is not shown and the listener never fires.
            fragmentManager?.let { matchingFilterFragment.show(it, "") }
        } else {
            requireView().findViewById<View>(R.id.network_error).visibility =
                View.VISIBLE
        }
    }

    // 맨 앞 카드의 회원 정보
    internal val getFirstUserInfo: Member?
        get() = if (currentMemberList.size > 0) {
            // Index 0 is the front card; an empty stack gives null, which turns the button
            // handlers into no-ops.
            currentMemberList[0]
        } else {
            null
        }
    /**
     * The front member's first image name, or "" when there is no card or the member has no
     * images; used for the out-of-swipes popup and the button bang/hate calls.
     */
    private val getFirstImage: String
        get() = if (currentMemberList.size > 0 && currentMemberList[0].profileImages.size > 0) {
            currentMemberList[0].profileImages[0].imageName
        } else {
            ""
        }

    /**
     * Wires the like/pass buttons, sizes the card stack from the screen, and registers the stack's
     * remove listener. It runs once, from onViewCreated.
     */
    private fun initView() {
        val btnNo = requireView().findViewById<ImageButton>(R.id.btn_no)
        btnNo?.setOnClickListener {
            // Offline taps show the network error view instead of sending anything.
            if (it.context.isNetworkConnect()) {
                clickButtonHate()
            } else {
                requireView().findViewById<View>(R.id.network_error).visibility =
                    View.VISIBLE
            }
        }

        val btnLike = requireView().findViewById<ImageButton>(R.id.btn_like)
        btnLike?.setOnClickListener {
            if (it.context.isNetworkConnect()) {
                clickButtonBang()
            } else {
                requireView().findViewById<View>(R.id.network_error).visibility =
                    View.VISIBLE
            }
        }

        // 스와이프 카드의 높이값 구해오기.
        val size = getDisplaySize(activity!!.windowManager)

        // Example: if the screen is 2000 px tall and dpToPx(227) returns 600, each card is 1400 px
        // tall and spans the full screen width.
        val cardHeight = size.y - dpToPx(227)

        val swipeMatchingView =
            requireView().findViewById<View>(R.id.swipeView) as BaseSwipeDirectionalView

        // Three cards are drawn at once. Undo is enabled, and a drag counts as a swipe past 50dp
        // in either axis. The in/out layouts show the like and pass overlays during a drag.
        swipeMatchingView.builder
            .setDisplayViewCount(3)
            .setIsUndoEnabled(true)
            .setSwipeVerticalThreshold(dpToPx(50))
            .setSwipeHorizontalThreshold(dpToPx(50))
            .setHeightSwipeDistFactor(10f)
            .setWidthSwipeDistFactor(5f)
            .setSwipeDecor(
                SwipeDecor()
                    .setViewWidth(size.x)
                    .setViewHeight(cardHeight)
                    .setViewGravity(Gravity.TOP)
                    .setMarginTop(dpToPx(4))
                    .setSwipeMaxChangeAngle(2f)
                    .setRelativeScale(0.01f)
                    .setSwipeInMsgLayoutId(R.layout.item_matching_like)
                    .setSwipeOutMsgLayoutId(R.layout.item_matching_hate)
            )

        // 아이디얼 버튼 하단 여백만큼 카드 하단에서 띄워주기
        val lytBtnContainer: LinearLayout = requireView().findViewById(R.id.ll_btn_container)
        val containerParam = lytBtnContainer.layoutParams as ConstraintLayout.LayoutParams
        // Places the button row 3dp below the card's bottom edge, using the same cardHeight given
        // to SwipeDecor; changing one without the other lets the buttons overlap the cards.
        containerParam.topMargin = dpToPx(3) + cardHeight

        val userCardHidden = requireView().findViewById<View>(R.id.user_card_hidden)
        userCardHidden.findViewById<Button>(R.id.btn_keep_going_meet).setOnClickListener {
            viewModel.clearUserSleep()
        }

        val networkError = requireView().findViewById<View>(R.id.network_error)
        // Retry only hides the error view when the device is back online; it does not reload
        // anything.
        networkError.findViewById<Button>(R.id.btn_try_again).setOnClickListener { v ->
            val context = v.context
            if (context.isNetworkConnect()) {
                requireView().findViewById<View>(R.id.network_error).visibility =
                    View.GONE
            }
        }



        // When the stack reports 0 remaining items after a removal, the next page is requested;
        // its results arrive in addMoreMatchingList.
        swipeMatchingView.addItemRemoveListener {
            if (it == 0) run {
                viewModel.loadMoreMatchingList()
            }
        }
    }

    /**
     * Navigator version of the match popup; unlike the LiveData observer, it opens the chat list
     * through the fragment's context.
     */
    override fun showMatchingPopup(members: MatchSuccess) {
        activity?.let {
            showMatchingCompletePopup(it, members) {
                context?.let { context ->
                    goToChatListActivity(context)
                }
            }
        }
    }

    /**
     * Shows the out-of-swipes popup with the front card's image and the remaining wait in
     * milliseconds; its action does nothing.
     */
    override fun showNextSwipe(image: String, remain: Long) {
        activity?.let { act ->
            showNextSwipePopup(
                act,
                image,
                remain,
                {}
            )
        }
    }
    /**
     * A null resource id leaves the current blur image unchanged.
     */
    override fun nextBlurImage(image: Int?) {
        val nextBlurImage = requireView().findViewById<ImageView>(R.id.blur_image)
        nextBlurImage?.let { imageView ->
            image?.let { res ->
                imageView.setImageResource(res)
            }
        }
    }

    override fun addMoreMatchingList(members: List<Member>) {
        addMoreMatchingMember(members)
    }

    /**
     * Opens the login screen in a new task and clears the old task, so the user cannot go back to
     * the expired session.
     */
    override fun tokenTimeOut() {
        context?.let { ctx ->
            val intent = Intent(ctx, LoginActivitySecond::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK )
            ctx.startActivity(intent)
        }
    }

    override fun onSwipe() {}

    /**
     * Swipe callback that re-opens the gate checked by clickButtonBang and clickButtonHate.
     */
    override fun onSwipeFinish() {
        isFinishSwiping = true
    }

    override fun goMemberProfile(memberId: Int) {
        context?.let { ctx ->
            goToMemberDetailForId(ctx, memberId)
        }
    }

    override fun showFilterView(view: View) {
        showFilter(view.context)
    }

    /**
     * Drag-result bookkeeping. It drops the front member and its card listener, so both lists must
     * hold at least one entry here. With no children left, it switches to the empty screen. With 1
     * or 2 left (fewer than the 3 shown), it requests more. Example: a childCount of 2 loads more,
     * and a childCount of 0 shows the empty screen without loading.
     */
    private fun finishSwipe(){
        currentMemberList.removeAt(0)
        cardListener.removeAt(0)
        swipeCount++
        if (requireView().findViewById<BaseSwipeDirectionalView>(R.id.swipeView).childCount == 0)
            goToNotList("M")
        if (requireView().findViewById<BaseSwipeDirectionalView>(R.id.swipeView).childCount != 0 && requireView().findViewById<BaseSwipeDirectionalView>(R.id.swipeView).childCount < 3)
            viewModel.loadMoreMatchingList()
    }

    /**
     * When no swipes are left, an ACTION_DOWN on the cover shows the wait popup, reading the
     * remaining time from Prefs (0 if never stored). The listener returns false, so the touch is
     * not consumed. Any other count removes the listener; unlike updateCover, visibility is not
     * changed.
     */
    private fun updateTouchable() {
        if (viewModel.swipableCount == 0) {
            dataBinding.swipeParentLayout.setOnTouchListener{ _, motionEvent ->
                if (motionEvent.action == MotionEvent.ACTION_DOWN) {
                    val waitingTime = Prefs.getLong(MATCHING_REMAIN_MILLS,0)
                    showNextSwipe(getFirstImage,waitingTime)
                }
                false
            }
        } else {
            dataBinding.swipeParentLayout.setOnTouchListener(null)
        }
    }

    /**
     * Handles a bang/hate result after a drag. The card is already gone from the stack, so
     * success-type codes only update the lists through finishSwipe. On FAIL, the stack is rebuilt
     * from currentMemberList, which still holds the dragged member, so that member gets a card
     * again and swiping is blocked.
     */
    internal fun bangAndHateResultByDrag(
        baseSwipeDirectionalView: SwipeDirectionalView,
        swipeDirectionIn: Boolean,
        bangAndHateResultCode: String,
        waitingTime: Long
    ) {
        when(bangAndHateResultCode){
            BANG_SEND -> {
                finishSwipe()
            }//성공
            NONE -> {
                finishSwipe()
            }//아무런 액션없음
            FAIL -> { //오류
                resetMember(currentMemberList)
                showNextSwipe(getFirstImage,waitingTime)
                isFinishSwiping = true
                viewModel.swipableCount = 0
                updateTouchable()
            }
            SUCCESS -> { //매칭성공
                finishSwipe()
            }
        }
        // Runs for every code, including one that matches no branch, so the cover always matches
        // the current swipableCount.
        updateTouchable()
    }
    /**
     * Handles a bang/hate result after a button press. Success-type codes ask the swipe view to
     * animate the front card out in the pressed direction. FAIL leaves the card in place, shows
     * the wait popup, reopens the button gate and blocks further swipes.
     */
    private fun bangAndHateResult(
        baseSwipeDirectionalView: SwipeDirectionalView,
        swipeDirectionIn: Boolean,
        bangAndHateResultCode: String,
        waitingTime: Long
    ) {
        when(bangAndHateResultCode){
            BANG_SEND -> {
                Timber.d("bangAndHateResult" + bangAndHateResultCode)
                baseSwipeDirectionalView.doSwipe(swipeDirectionIn)
            }//성공
            NONE -> {
                baseSwipeDirectionalView.doSwipe(swipeDirectionIn)
            }//아무런 액션없음
            FAIL -> { //오류
                showNextSwipe(getFirstImage,waitingTime)
                isFinishSwiping = true
                isBanging = false
                viewModel.swipableCount = 0
                updateTouchable()
            }
            SUCCESS -> { //매칭성공
                baseSwipeDirectionalView.doSwipe(swipeDirectionIn)
            }
        }
        updateTouchable()
    }

    /**
     * Builds one card. A tap opens the member's detail screen. A drag sends bang or hate for the
     * member bound to this card, rather than for the current front card, and passes false to mark
     * the drag path.
     */
    private fun getUserCard(
        context: Context,
        size: Point,
        member: Member
    ): ViewMatchingUserCard {
        return ViewMatchingUserCard(
            context,
            member,
            size,
            callback = {
                goToMemberDetail(this, member)
            },
            swipe = { direction: String, _: Member ->
                val swipeView: SwipeDirectionalView = requireView().findViewById<BaseSwipeDirectionalView>(R.id.swipeView)
                val swipeIn = direction == IN
                // 드래그로 넘긴 카드의 결과 처리
                val image = if (member.profileImages.size > 0) member.profileImages[0].imageName else ""
                if (swipeIn) {
                    // The result is handled by bangAndHateResultByDrag, not bangAndHateResult,
                    // because the drag has already removed the card.
                    viewModel.bang(member.memberId, member.nickname, image, false) { code, remain ->
                        bangAndHateResultByDrag(swipeView, true, code, remain)
                    }
                } else {
                    viewModel.hate(member.memberId, member.nickname, image, false) { code, remain ->
                        bangAndHateResultByDrag(swipeView, false, code, remain)
                    }
                }
            },
            listener = this,
            homeFragment = this
        )

    }

    /**
     * Must run before onHiddenChanged or enableChatBadge use mainToolbar, which is lateinit; the
     * !! requires the host activity to contain R.id.toolbar.
     */
    private fun initToolbar() {
        mainToolbar = activity?.findViewById(R.id.toolbar)!!
        mainToolbar.showHomeToolbar()

        val tbTitle: ImageView = mainToolbar.findViewById(R.id.iv_logo)
        tbTitle.setOnClickListener { }

        mainToolbar.findViewById<AppCompatImageButton>(
            R.id.btn_toolbar_invite_friend
        ).setOnClickListener {
            showInvitePopup()
        }
        // The chat badge starts from the stored "CHAT_BADGE" flag, false if unset.
        mainToolbar.setChatBadgeVisible(Prefs.getBoolean("CHAT_BADGE", false))
    }


    /**
     * Removes matched members from the stack by id and then redraws the stack. An id is removed
     * only when exactly one member has it; ids with no match or with duplicates are skipped.
     */
    private fun removeCards(ids: ArrayList<Int>) {
        Timber.d("currentMemberListSize1" + currentMemberList.size)
        ids.forEach { id ->
            val removeTarget = currentMemberList.filter { it.memberId == id}
            Timber.d("currentFiltersize" + removeTarget.size)
            if (removeTarget.size == 1) {
            currentMemberList.removeAt(currentMemberList.indexOf(removeTarget[0]))
            }
        }

        // A copy is needed because setMatchingMember clears currentMemberList before adding its
        // argument; passing the list itself would empty it and show the empty screen.
        val tmpList = ArrayList(currentMemberList)
        Timber.d("currentMemberListSize2" + currentMemberList.size)
        setMatchingMember(tmpList)
        // Example: if 5 members remain after removal, no page is loaded; if 2 remain, another page
        // is requested to refill the 3 visible cards.
        if (requireView().findViewById<BaseSwipeDirectionalView>(R.id.swipeView).childCount < 3) {
            viewModel.loadMoreMatchingList()
        }
    }

    /**
     * Appends a page to the existing stack without clearing it. An empty page switches to the
     * empty screen once no card is left.
     */
    private fun addMoreMatchingMember(members: List<Member>) {
        // Cards added here use the display size when the activity has a window manager, otherwise
        // 1920x1080.
        Timber.d("addMoreMatchingMember")
        var size = Point(1920, 1080)
        if (activity != null && activity!!.windowManager != null) {
            size = getDisplaySize(activity!!.windowManager)
        }

        requireView().findViewById<LinearLayout>(
            R.id.loading_location
        ).visibility =
            View.GONE
        Timber.d("")
        if (members.isNotEmpty()) {
            //타이머 UI삭제
            viewModel.stopTimer()
            activity?.let {
                (it as MainActivity).addBadgeAt(1)
            }
            val newMembers = arrayListOf<Member>()
            for (member in members) {
                // Example: if memberList holds ids 1 and 2 and the page has ids 2 and 3, only
                // member 3 is added to both lists and gets a card.
                if (!memberList.any{ it.memberId == member.memberId}) {
                    memberList.add(member)
                    currentMemberList.add(member)
                    newMembers.add(member)
                }
            }
            for (member in newMembers) {
                val swipeView = requireView().findViewById<BaseSwipeDirectionalView>(
                    R.id.swipeView
                )
                val userCard = getUserCard(
                    swipeView.context,
                    size, member
                )
                cardListener.add(userCard)
                swipeView.addView(userCard)
            }
        } else if (requireView().findViewById<BaseSwipeDirectionalView>(R.id.swipeView).childCount == 0) {
            goToNotList("M")
        }
        // The flag is reset on every path, including an empty page.
        MainActivity.GPS_ENABLING = false
    }

    /**
     * Full reload path: the loaded list replaces the whole stack through initMatchingMember.
     */
    internal fun initLoadMembers() {
        viewModel.loadMatchingList { initMatchingMember(it) }
    }
    /**
     * Rebuilds the cards from the given list using a fixed card size. cardListener is rebuilt with
     * them.
     */
    private fun resetMember(memberList : List<Member>){
        // Fixed size, not the display size, unlike setMatchingMember.
        val size = Point(1920, 1080)

        // memberList and currentMemberList are left as they are; only the views and cardListener
        // are replaced, so the argument can be currentMemberList itself.
        requireView().findViewById<BaseSwipeDirectionalView>(R.id.swipeView).removeAllViews()
        cardListener.clear()
        for (member in memberList) {
            val swipeView = requireView().findViewById<BaseSwipeDirectionalView>(
                R.id.swipeView
            )
            val userCard = getUserCard(
                swipeView.context,
                size, member
            )
            cardListener.add(userCard)
            swipeView.addView(userCard)
        }
    }

    /**
     * Replaces all three lists and every card with the given members. An empty list shows the
     * empty screen. Unlike setMatchingMember, it does not hide loading_location, and it removes
     * the views before checking for an empty list.
     */
    private fun initMatchingMember(members: List<Member>) {

        val size = Point(1920, 1080) // just fake to addView

        requireView().findViewById<BaseSwipeDirectionalView>(R.id.swipeView).removeAllViews()
        memberList.clear()
        currentMemberList.clear()
        cardListener.clear()
        if (members.isNotEmpty()) {
            requireView().findViewById<ConstraintLayout>(R.id.no_more_list_layout).visibility = View.GONE
            // A non-empty list stops the countdown and re-adds the tab badge that goToNotList
            // deletes.
            viewModel.stopTimer()
            activity?.let {
                (it as MainActivity).addBadgeAt(1)
            }
            for (member in members) {
                memberList.add(member)
                currentMemberList.add(member)
                val swipeView = requireView().findViewById<BaseSwipeDirectionalView>(
                    R.id.swipeView
                )
                val userCard = getUserCard(
                    swipeView.context,
                    size, member
                )
                cardListener.add(userCard)
                swipeView.addView(userCard)
            }
        } else {
            if (requireView().findViewById<BaseSwipeDirectionalView>(R.id.swipeView) != null) {
                requireView().findViewById<BaseSwipeDirectionalView>(
                    R.id.swipeView
                ).removeAllViews()
            }
            Timber.d("setMatchingMember MemberSize is Zero")
            goToNotList("M")
        }
        MainActivity.GPS_ENABLING = false
    }

    /**
     * Same replacement as initMatchingMember, but it sizes cards from the display when possible
     * and hides the location loading view. Used by onResume and removeCards.
     */
    private fun setMatchingMember(members: List<Member>) {
        Timber.d("setMatchingMember%s", members.size)
        var size = Point(1920, 1080)
        if (activity != null && activity!!.windowManager != null) {
            size = getDisplaySize(activity!!.windowManager)
        }

        requireView().findViewById<LinearLayout>(R.id.loading_location)?.visibility = View.GONE
        // The lists are cleared even when the new list is empty. After that, getFirstUserInfo
        // returns null until cards are added.
        memberList.clear()
        currentMemberList.clear()
        cardListener.clear()
        if (members.isNotEmpty()) {
            requireView().findViewById<BaseSwipeDirectionalView>(
                R.id.swipeView
            ).removeAllViews()
            requireView().findViewById<ConstraintLayout>(
                R.id.no_more_list_layout
            ).visibility = View.GONE
            viewModel.stopTimer()
            activity?.let {
                (it as MainActivity).addBadgeAt(1)
            }
            for (member in members) {
                memberList.add(member)
                currentMemberList.add(member)
                val swipeView = requireView().findViewById<BaseSwipeDirectionalView>(
                    R.id.swipeView
                )
                val userCard = getUserCard(
                    swipeView.context,
                    size, member
                )
                cardListener.add(userCard)
                swipeView.addView(userCard)
            }
        } else {
            if (requireView().findViewById<BaseSwipeDirectionalView>(R.id.swipeView) != null) {
                requireView().findViewById<BaseSwipeDirectionalView>(
                    R.id.swipeView
                ).removeAllViews()
            }
            Timber.d("setMatchingMember MemberSize is Zero")
            goToNotList("M")
        }
        MainActivity.GPS_ENABLING = false
    }

    /**
     * Shows the location request prompt. Its button retries the whole location flow with the same
     * context.
     */
    private fun goToMatchNotPermission(context: Context) {
        dataBinding.locationRequestLayout.visibility = View.VISIBLE
        dataBinding.btnLocationRequest.setOnClickListener { setLocationProcess(context) }
    }

    /**
     * Switches to the empty screen: it deletes tab badge 1, hides and detaches the out-of-swipes
     * cover, and shows the no-more layout. With a context available, it also starts the countdown
     * and wires the filter button. The string argument is not read.
     */
    internal fun goToNotList(image: String) {
        if (activity == null) {
            Timber.d("goToNotList activity is null")
        } else {
            Timber.d("goToNotList activity is not null")
        }
        if (activity != null) run {
            Timber.d("HomeFragment MainActivity")
            (activity as MainActivity?)!!.deleteBadgeAt(1)
        }
        dataBinding.swipeParentLayout.visibility = View.GONE
        dataBinding.swipeParentLayout.setOnTouchListener(null)
        requireView().findViewById<ConstraintLayout>(R.id.no_more_list_layout).visibility = View.VISIBLE
        context?.let {
            viewModel.startTimer()
            requireView().findViewById<TextView>(R.id.tv_info1).text = getHtmlString(it,R.string.msg_today_meeting_end)
            requireView().findViewById<ImageButton>(R.id.btn_filter_2).setOnClickListener { v ->
                showFilter(v.context)
            }
        }
    }

    /**
     * Requires initToolbar to have run first, since mainToolbar is lateinit.
     */
    fun enableChatBadge(enable: Boolean) {
        mainToolbar.setChatBadgeVisible(enable)
    }

    /**
     * Unlike updateTouchable, this also shows or hides the cover layout: visible with the
     * wait-popup listener when swipableCount is 0, otherwise hidden with no listener.
     */
    @SuppressLint("ClickableViewAccessibility")
    override fun updateCover() {
        Timber.d("updateCover")
        if (viewModel.swipableCount == 0) {
            dataBinding.swipeParentLayout.visibility = View.VISIBLE
            Timber.d("setontouchlistener " + viewModel.swipableCount)
            dataBinding.swipeParentLayout.setOnTouchListener { v: View, event: MotionEvent ->
                if (event.action == MotionEvent.ACTION_DOWN) {
                    Timber.d("Actiondown?")
                    val waitingTime = Prefs.getLong(MATCHING_REMAIN_MILLS,0)
                    showNextSwipe(getFirstImage,waitingTime)
                }
                false
            }
        } else {
            dataBinding.swipeParentLayout.visibility = View.GONE
            dataBinding.swipeParentLayout.setOnTouchListener(null)
        }
    }
    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            // Only the first grant result is checked. An empty result, as after a cancelled
            // request, changes nothing.
            REQ_CODE_LOCATION_CHECK_PERMISSION -> if (permissions.isNotEmpty() && grantResults.isNotEmpty()) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED && !isDetached) {
                    context?.let { setLocationProcess(it) }
                } else {
                    context?.let { goToMatchNotPermission(it) }
                }
            }
        }
    }

    /**
     * Stops the countdown started in onStart or goToNotList, but only while the empty screen is
     * showing.
     */
    override fun onStop() {
        super.onStop()
        Timber.d("HomeFragment onStop")
        val noMoreListLayout = requireView().findViewById<ConstraintLayout>(R.id.no_more_list_layout)
        if (noMoreListLayout.visibility == View.VISIBLE) {
            viewModel.stopTimer()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Log.d("$requestCode : $resultCode : $data")
        // A result from the match list with type 1 swipes the front card out as a pass, and type 2
        // as a like. The 800 ms delay lets the returning screen settle first. Other types, and a
        // missing intent, do nothing.
        if (requestCode == FROM_MATCH_LIST && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                when (data.getIntExtra(
                    "type",
                    0
                )) {
                    1 -> {
                        Handler().postDelayed( {
                            val mainSwipe = requireView().findViewById<BaseSwipeDirectionalView>(
                                R.id.swipeView
                            )
                            mainSwipe.doSwipe(false)
                        } , 800)
                    }
                    2 -> {
                        Handler().postDelayed( {
                            val mainSwipe = requireView().findViewById<BaseSwipeDirectionalView>(
                                R.id.swipeView
                            )
                            mainSwipe.doSwipe(true)
                        } , 800)
                    }
                }
            }
        }
    }

}
