/*
 * Hosts the app's three bottom-navigation tabs (home, notices and my info) as fragments in
 * content_frame. Each tab fragment is found by its class simple name as tag, then hidden or shown
 * rather than recreated, and currentFragmentName records which tab is meant to be visible. Startup
 * runs in stages: onCreate may ask the view model for an app-version check, and the answer drives
 * a chain of Firebase, server and SendBird token steps. That chain ends in initMainView, which
 * sets up the navigation bar, restores badges and routes by the launch intent's push code. Badges
 * are extra views put into the first navigation item, driven by Prefs flags and by "Main" local
 * broadcasts. Results from child activities come back through onActivityResult, keyed on the
 * companion request codes.
 */
package com.synelia.bangbang.view.main

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.widget.FrameLayout
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.google.android.material.bottomnavigation.BottomNavigationItemView
import com.google.android.material.bottomnavigation.BottomNavigationMenuView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.ittianyu.bottomnavigationviewex.BottomNavigationViewEx
import com.pixplicity.easyprefs.library.Prefs
import com.synelia.bangbang.ConnectionManager
import com.synelia.bangbang.R
import com.synelia.bangbang.base.BaseActivity
import com.synelia.bangbang.base.BaseDisposable
import com.synelia.bangbang.databinding.ActivityMainBinding
import com.synelia.bangbang.extensions.showToast
import com.synelia.bangbang.extensions.toast
import com.synelia.bangbang.notify.NotificationViewModel
import com.synelia.bangbang.preference.Pref
import com.synelia.bangbang.sendbird.SendBirdManager
import com.synelia.bangbang.ui.LocationRequestFragment
import com.synelia.bangbang.ui.dialog.FireMessageDialog
import com.synelia.bangbang.util.IS_REGISTERED_TOKEN
import com.synelia.bangbang.util.Location
import com.synelia.bangbang.util.Log
import com.synelia.bangbang.util.MEMBER_ID
import com.synelia.bangbang.util.REQUEST_CODE_SEND_REWARD
import com.synelia.bangbang.view.chat.ChatListActivity
import com.synelia.bangbang.view.main.alarm.NoticeAlarmFragment
import com.synelia.bangbang.view.main.home.HomeFragment
import com.synelia.bangbang.view.main.myinfo.MyInfoFragment
import com.synelia.bangbang.view.member.MemberProfileDetailActivity
import com.sendbird.android.SendBirdException
import com.sendbird.syncmanager.SendBirdSyncManager
import com.sendbird.syncmanager.handler.CompletionHandler
import io.branch.indexing.BranchUniversalObject
import io.branch.referral.Branch
import io.branch.referral.util.BRANCH_STANDARD_EVENT
import io.branch.referral.util.BranchEvent
import io.branch.referral.util.ContentMetadata
import kotlinx.android.synthetic.main.activity_main.*
import org.koin.android.viewmodel.ext.android.getViewModel
import timber.log.Timber

class MainActivity : BaseActivity<MainViewModel, ActivityMainBinding>() {
    companion object {
        /**
         * Shared by every instance because it lives in the companion object. While true, the
         * navigation listener refuses all tab selections. In this class it is set only in
         * onActivityResult: true when the GPS alert returns RESULT_OK, false when it is cancelled.
         */
        var GPS_ENABLING = false
        /**
         * Passed with ChatListActivity; when that activity returns, onActivityResult makes sure
         * HomeFragment is shown or added.
         */
        val CHAT_REQUEST_CODE = 501
        /**
         * Passed with MemberProfileDetailActivity; the result moves the navigation bar back to the
         * home tab.
         */
        val GO_TO_HOME = 502
        val SELECT_HOME = 503
        /**
         * Any result carrying this code finishes MainActivity, whatever the result code.
         */
        val REQUEST_UPDATE_APP = 601
    }

    override val layoutRes: Int
        get() = R.layout.activity_main
    /**
     * With LazyThreadSafetyMode.NONE there is no locking, so the first access must come from one
     * thread; here that is the main thread in lifecycle callbacks.
     */
    override val viewModel: MainViewModel by lazy(LazyThreadSafetyMode.NONE) {
        getViewModel<MainViewModel>()
    }

    val notificationViewModel : NotificationViewModel by lazy(LazyThreadSafetyMode.NONE) { getViewModel<NotificationViewModel>() }

    var isNextActionFlag: Boolean = false
    /**
     * Zero means no back press is pending; otherwise it holds the wall-clock millis of the press
     * that started the exit window.
     */
    var pressedTime: Long = 0

    /**
     * Holds the tag of the tab fragment meant to be visible. The navigation listener compares
     * against it to skip re-showing the current tab, and enabledCurrentChatBadge uses it to find
     * the fragment to update.
     */
    var currentFragmentName: String = HomeFragment::class.java.simpleName
    val matchedMemberIds = ArrayList<Int>()

    /**
     * Hides all three tab fragments, then shows the one for id, or adds it if it is not in the
     * manager. For an id that is none of the three tabs, everything stays hidden and
     * currentFragmentName is not changed. Hides use commitNow, but adds use commit(), which is
     * asynchronous. So a findFragmentByTag straight after an add may still return null.
     */
    fun transferFragment(id: Int) {
        supportFragmentManager.findFragmentByTag(HomeFragment::class.java.simpleName)?.let {
            supportFragmentManager.beginTransaction()
                .hide(it)
                .commitNowAllowingStateLoss()
        }
        supportFragmentManager.findFragmentByTag(NoticeAlarmFragment::class.java.simpleName)?.let {
            supportFragmentManager.beginTransaction()
                .hide(it)
                .commitNowAllowingStateLoss()
        }
        supportFragmentManager.findFragmentByTag(MyInfoFragment::class.java.simpleName)?.let {
            supportFragmentManager.beginTransaction()
                .hide(it)
                .commitNowAllowingStateLoss()
        }
        when (id) {
            R.id.navigation_home -> {
                supportFragmentManager.findFragmentByTag(HomeFragment::class.java.simpleName)
                    ?.let {
                        supportFragmentManager.beginTransaction()
                            .show(it).commitNowAllowingStateLoss()
                    } ?: run {
                    supportFragmentManager.beginTransaction()
                        .add(R.id.content_frame, HomeFragment(), HomeFragment::class.java.simpleName)
                        .commit()
                }
                currentFragmentName = HomeFragment::class.java.simpleName
            }
            R.id.navigation_mypage -> {
                supportFragmentManager.findFragmentByTag(MyInfoFragment::class.java.simpleName)
                    ?.let {
                        supportFragmentManager.beginTransaction()
                            .show(it)
                            .commitNowAllowingStateLoss()
                    } ?: run {
                    supportFragmentManager.beginTransaction()
                        .add(
                            R.id.content_frame,
                            MyInfoFragment(),
                            MyInfoFragment::class.java.simpleName
                        )
                        .commit()
                }

                currentFragmentName = MyInfoFragment::class.java.simpleName
            }
            R.id.navigation_notifications -> {
                // Clearing the persisted count and flag as well as the view keeps initBadge from
                // restoring the badge on the next initMainView.
                deleteBadgeAt(0)
                Prefs.putInt("ALARM_BADGE_COUNT", 0)
                Prefs.putBoolean("ALARM_BADGE", false)
                supportFragmentManager.findFragmentByTag(NoticeAlarmFragment::class.java.simpleName)
                    ?.let {
                        supportFragmentManager.beginTransaction()
                            .show(it)
                            .commitNowAllowingStateLoss()
                    } ?: run {
                    supportFragmentManager.beginTransaction()
                        .add(
                            R.id.content_frame,
                            NoticeAlarmFragment(),
                            NoticeAlarmFragment::class.java.simpleName
                        )
                        .commit()
                }

                currentFragmentName = NoticeAlarmFragment::class.java.simpleName
            }
        }
        // Runs the selection listener once the listener is installed. Because currentFragmentName
        // already names the target, the listener skips its show step, and returning false under
        // GPS_ENABLING leaves the highlight where it was.
        bottom_navigation_view.setSelectedItemId(id)
    }

    /**
     * This and the next two helpers do nothing when their fragment has never been added. Each hide
     * is committed at once, so the next show or add starts from a hidden state.
     */
    private fun hideHomeFragment() {
        supportFragmentManager.findFragmentByTag(HomeFragment::class.java.simpleName)?.let {
            Timber.d("HomeFrgamentHide")
            supportFragmentManager.beginTransaction()
                .hide(it)
                .commitNowAllowingStateLoss()
        }
    }

    private fun hideNoticeAlarmFragment() {
        supportFragmentManager.findFragmentByTag(NoticeAlarmFragment::class.java.simpleName)?.let {
            Timber.d("NoticeAlarmFragmentHide")
            supportFragmentManager.beginTransaction()
                .hide(it)
                .commitNowAllowingStateLoss()
        }
    }

    private fun hideMyInfoFragment() {
        supportFragmentManager.findFragmentByTag(MyInfoFragment::class.java.simpleName)?.let {
            Timber.d("MyInfofragmentHide")
            supportFragmentManager.beginTransaction()
                .hide(it)
                .commitNowAllowingStateLoss()
        }
    }


    /**
     * Only checks whether the launch intent has a "referrer" extra, not its value. The number 20
     * is formatted into the reward string shown in the dialog.
     */
    private fun checkReferrerFire() {
        if (intent?.getStringExtra("referrer") != null) {
            val message = getString(R.string.fire_reward_for_join, 20)
            showFireToastMessage(message)
        }
    }


    /**
     * Returning true lets the bar move its highlight to the item, and returning false rejects the
     * tap. Each branch hides the other two tabs, then shows or adds its own only when
     * currentFragmentName differs. Tapping the tab that is already current therefore returns true
     * and changes nothing else.
     */
    private val mOnNavigationItemSelectedListener =
        object : BottomNavigationView.OnNavigationItemSelectedListener {
            override fun onNavigationItemSelected(item: MenuItem): Boolean {
                if (!GPS_ENABLING) {
                    when (item.itemId) {
                        R.id.navigation_home -> {
                            hideNoticeAlarmFragment()
                            hideMyInfoFragment()
                            if (currentFragmentName != HomeFragment::class.java.simpleName) {
                                supportFragmentManager.findFragmentByTag(
                                    HomeFragment::class.java.simpleName
                                )?.let {
                                    supportFragmentManager.beginTransaction()
                                        .show(it)
                                        .commitNowAllowingStateLoss()
                                } ?: run {
                                    supportFragmentManager.beginTransaction()
                                        .add(
                                            R.id.content_frame,
                                            HomeFragment(),
                                            HomeFragment::class.java.simpleName
                                        )
                                        .commit()
                                }

                                currentFragmentName = HomeFragment::class.java.simpleName
                            }
                            return true
                        }
                        R.id.navigation_mypage -> {

                            hideHomeFragment()
                            hideNoticeAlarmFragment()
                            if (currentFragmentName != MyInfoFragment::class.java.simpleName) {
                                supportFragmentManager.findFragmentByTag(
                                    MyInfoFragment::class.java.simpleName
                                )?.let {
                                    supportFragmentManager.beginTransaction()
                                        .show(it)
                                        .commitNowAllowingStateLoss()
                                } ?: run {
                                    supportFragmentManager.beginTransaction()
                                        .add(
                                            R.id.content_frame,
                                            MyInfoFragment(),
                                            MyInfoFragment::class.java.simpleName
                                        )
                                        .commit()

                                }
                                currentFragmentName = MyInfoFragment::class.java.simpleName
                            }
                            return true
                        }
                        R.id.navigation_notifications -> {
                            hideHomeFragment()
                            hideMyInfoFragment()
                            // The badge and its Prefs flags are cleared on every selection of this
                            // item, even when it is already the current tab.
                            deleteBadgeAt(0)
                            Prefs.putInt("ALARM_BADGE_COUNT", 0)
                            Prefs.putBoolean("ALARM_BADGE", false)
                            if (currentFragmentName != NoticeAlarmFragment::class.java.simpleName) {
                                supportFragmentManager.findFragmentByTag(
                                    NoticeAlarmFragment::class.java.simpleName
                                )?.let {
                                    supportFragmentManager.beginTransaction()
                                        .show(it)
                                        .commitNowAllowingStateLoss()
                                    (it as NoticeAlarmFragment).initAlarmList(this@MainActivity)
                                } ?: run {
                                    supportFragmentManager.beginTransaction()
                                        .add(
                                            R.id.content_frame,
                                            NoticeAlarmFragment(),
                                            NoticeAlarmFragment::class.java.simpleName
                                        )
                                        .commit()
                                }

                                currentFragmentName = NoticeAlarmFragment::class.java.simpleName
                            }
                            return true
                        }
                    }
                }
                // Reached when GPS_ENABLING is set or the item id matches no tab.
                return false
            }
        }

    /**
     * Badge views must go into item views that already exist, so initMainView calls this after
     * initBottomNavigationView. Position 0 is the first menu item, the same slot that
     * deleteBadgeAt clears and that non-chat broadcasts mark.
     */
    private fun initBadge() {
        if (Prefs.getBoolean("ALARM_BADGE", false)) {
            addBadgeAt(0)
        }
        setChatBadgeVisible(Prefs.getBoolean("CHAT_BADGE", false))
    }

    /**
     * Routes by the push code in the "g" extra. With no code, "HOME" or an unknown code, a
     * HomeFragment is added unless one is there already (a new intent or a recreated activity
     * has one). The chat, location, profile, alarm and member codes add no HomeFragment here.
     */
    private fun getDeepLink() {
        // getIntent() is replaced in onNewIntent, so later calls read the newest push extras.
        val code = intent?.getStringExtra("g")
        if (code != null) {
            // Shown for every launch that carries a push code, before routing.
            Toast.makeText(this, "푸시코드 = $code", Toast.LENGTH_LONG).show()
            when (code) {
                "START_CHAT", "CHAT_LIST", "CHAT_NOTI", "BANG_SUCCESS" -> {
                    goToChatList()
                }
                "LOCATION" -> {
                    goToLocation()
                }
                "MY_PROFILE" -> {
                    goToMyProfile()
                }
                "ALARM" -> {
                    goAlarm()
                }
                "VISITOR", "BANG_RECEIVE" -> {
                    // The id arrives as a string extra and is parsed with toInt, so a non-numeric
                    // value throws NumberFormatException. If the extra is missing, nothing opens
                    // and no HomeFragment is added.
                    val memberId = intent?.getStringExtra("memberId")
                    if (memberId != null) {
                        goToMemberDetail(memberId.toInt())
                    }
                }
                "HOME" -> {
                    if (supportFragmentManager.findFragmentByTag(HomeFragment::class.java.simpleName) == null)
                    supportFragmentManager.beginTransaction().add(
                        R.id.content_frame,
                        HomeFragment(),
                        HomeFragment::class.java.simpleName
                    )
                        .commit()
                }
                else -> {
                    if (supportFragmentManager.findFragmentByTag(HomeFragment::class.java.simpleName) == null)
                    supportFragmentManager.beginTransaction().add(
                        R.id.content_frame,
                        HomeFragment(),
                        HomeFragment::class.java.simpleName
                    )
                        .commit()
                }
            }
        }else{
            if (supportFragmentManager.findFragmentByTag(HomeFragment::class.java.simpleName) == null)
            supportFragmentManager.beginTransaction().add(
                R.id.content_frame,
                HomeFragment(),
                HomeFragment::class.java.simpleName
            )
                .commit()
        }
    }

    /**
     * Sends memberId as an Int extra. Starting it for GO_TO_HOME makes the return select the home
     * tab.
     */
    private fun goToMemberDetail(memberId: Int) {
        val intent = Intent(this, MemberProfileDetailActivity::class.java)
        intent.putExtra("memberId", memberId)
        startActivityForResult(intent, GO_TO_HOME)
    }

    /**
     * Values other than NOT_NEED_UPDATE and INIT_MAIN_VIEW are ignored. NOT_NEED_UPDATE goes
     * through the token chain passed in by onCreate before the screen is built. INIT_MAIN_VIEW
     * builds it directly.
     */
    private fun initViewAction(nextAction: () -> Unit, onClickConfirmUpdate: () -> Unit) {
        viewModel.viewAction.observe(this, Observer {
            if (it == viewModel.NOT_NEED_UPDATE) {
                nextAction()
            } else {
                if (it == viewModel.INIT_MAIN_VIEW) {
                    initMainView()
                }
            }
        })
    }

    /**
     * All setup waits until viewModel.getSubscribe invokes its block. The order matters: the bar
     * must exist before badges are put into it, and getDeepLink runs last so its selection and
     * fragment changes win. This may run more than once (onResume, each token-chain branch).
     * getDeepLink's tag checks keep it from adding a second HomeFragment.
     */
    fun initMainView() {
        viewModel.getSubscribe {
            dismissProgress()
            initBottomNavigationView()
            initBadge()
            getDeepLink()
        }
    }

    /**
     * Whichever registerPushToken callback fires, the named connection handler added by
     * connectSendBird is removed and the screen is built. A failed registration therefore only
     * leaves the flag false for a retry on a later startup.
     */
    fun updateSendBirdTokenAndInitView(token: String, userId: Int) {
        connectSendBird(userId) { connectSendbird ->
            if (connectSendbird) {
                // registerPushToken takes the failure callback first, then the success one.
                SendBirdManager().registerPushToken(token, {
                    Pref.isRegisteredSendBirdToken = false
                    ConnectionManager().removeConnectionManagementHandler("CONNECTION_HANDLER_OPEN_CHANNEL_LIST")
                    initMainView()
                }, {
                    Pref.isRegisteredSendBirdToken = true
                    ConnectionManager().removeConnectionManagementHandler("CONNECTION_HANDLER_OPEN_CHANNEL_LIST")
                    initMainView()
                })
            } else {
                Pref.isRegisteredSendBirdToken = false
                initMainView()
            }
        }
    }

    /**
     * initViewAction is hooked up before checkAppVersion, so the version answer has an observer
     * waiting. The next-action chain picks its path from two stored flags. If the server token is
     * not registered: fetch the Firebase token, send it to the server, check the SendBird user,
     * and register the SendBird token only if that is still missing. If the server token is
     * registered but the SendBird one is not: fetch the token and register with SendBird.
     * Otherwise build the view at once.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel.navigator = this
        initViewAction({
            // With no stored member id this is 0, which is then used as the SendBird user id.
            val id = Prefs.getInt(MEMBER_ID, 0)
            showProgress()
            if (Prefs.getBoolean(IS_REGISTERED_TOKEN, false).not()) {
                viewModel.getFirebaseToken({ token ->
                    viewModel.updateServerToken(token, {
                        viewModel.isSendBirdUser({
                            if (Pref.isRegisteredSendBirdToken.not()) {
                                updateSendBirdTokenAndInitView(token, id)
                            } else {
                                initMainView()
                            }
                        }, {
                            initMainView()
                            Pref.isRegisteredSendBirdToken = false
                        })
                    })
                }, {
                    initMainView()
                })
            } else {
                if (Pref.isRegisteredSendBirdToken) {
                    initMainView()
                } else {
                    viewModel.getFirebaseToken({ token ->
                        updateSendBirdTokenAndInitView(token, id)
                    }, {
                        initMainView()
                    })
                }
            }
        }, {
            isNextActionFlag = true
        })
        // PASSED_INTRO is consumed once. Example: coming from the intro the flag is true, so the
        // version check runs and the flag is cleared. A later recreation finds it false and calls
        // initMainView directly, skipping the token chain.
        if (Prefs.getBoolean("PASSED_INTRO", false)) {
            viewModel.checkAppVersion()
            Prefs.putBoolean("PASSED_INTRO", false)
        } else {
            initMainView()
        }

        // Both run on every onCreate, including after the activity is recreated.
        initBranch()
        checkReferrerFire()
    }

    override fun onStart() {
        super.onStart()
        // Registered only between onStart and onStop. Broadcasts sent while the activity is
        // stopped are missed, and the Prefs flags read by initBadge are the only other badge
        // source here.
        LocalBroadcastManager.getInstance(this)
            .registerReceiver(broadcastReceiver, IntentFilter("Main"))
    }

    override fun onStop() {
        super.onStop()
        LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver)
    }


    /**
     * A "Chat" type marks the chat badge on the current tab's fragment. Any other type, including
     * a missing one, puts the badge on the first navigation item. Neither path writes the Prefs
     * badge flags.
     */
    private val broadcastReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent != null) {
                when (intent.getStringExtra("type")) {
                    "Chat" -> {
                        enabledCurrentChatBadge(true)
                    }
                    else -> {
                        addBadgeAt(0)
                    }
                }
            }
        }
    }

    override fun onPause() {
        super.onPause()
    }

    val disposable: BaseDisposable = BaseDisposable()

    override fun onResume() {
        super.onResume()

        // Runs initMainView once when isNextActionFlag is set, then clears the flag so later
        // resumes do nothing.
        if (isNextActionFlag) {
            initMainView()
            isNextActionFlag = false
        }

    }

    private fun setChatBadgeVisible(isVisible: Boolean) {
        // GONE rather than INVISIBLE, so the hidden indicator takes no layout space.
        toolbar_chat_new.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    /**
     * Needs a second press within 2000 ms to exit. Example: a press at t=0 stores the time; a
     * press at 1500 ms calls super and leaves. A press at 2500 ms instead shows the toast again
     * and resets pressedTime to 0. The next press then starts a new window, so two more presses
     * are needed.
     */
    override fun onBackPressed() {
        if (pressedTime == 0L) {
            showToast(getString(R.string.msg_back_press))
            pressedTime = System.currentTimeMillis()
        } else {
            var elapsedMillis = (System.currentTimeMillis() - pressedTime)

            if (elapsedMillis > 2000) {
                showToast(getString(R.string.msg_back_press))
                pressedTime = 0
            } else {
                super.onBackPressed()
            }
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        Log.d(intent)
        // setIntent must come before getDeepLink, which reads its extras through getIntent().
        setIntent(intent)
        getDeepLink()
    }

    /**
     * Child 0 of the bar is its menu view, and each item view is expected to hold two children of
     * its own. Any third child at index 2 is taken to be the badge added by addBadgeAt. An
     * out-of-range position makes getChildAt return null, so nothing happens.
     */
    fun deleteBadgeAt(position: Int) {
        Timber.d("deleteBadgeAt Position = $position")
        val menuView = bottom_navigation_view.getChildAt(0) as? BottomNavigationMenuView
        val itemView = menuView?.getChildAt(position) as? BottomNavigationItemView
        itemView?.let {
            Timber.d("childcount?" + it.childCount)
            if(it.childCount > 2){
                Timber.d("childcount 2보다큼")
                it.removeViewAt(2)
            }else{
                Timber.d("childcount 2보다 작음")
            }
        }
    }

    fun addBadgeAt(position: Int) {
        val menuView =
            bottom_navigation_view.getChildAt(0) as? BottomNavigationMenuView
        val itemView = menuView?.getChildAt(position) as? BottomNavigationItemView
        Timber.d("vcount" + itemView?.childCount)
        // The menu view is passed as parent only so the inflater builds layout params; the view is
        // not attached to it.
        val view =
            LayoutInflater.from(this)
                .inflate(R.layout.badge_layout, menuView, false)
        val params =
            FrameLayout.LayoutParams(view?.layoutParams!!).apply {
                gravity = Gravity.CENTER_HORIZONTAL
                topMargin =
                    resources.getDimension(R.dimen.design_bottom_navigation_margin)
                        .toInt()
                leftMargin = resources.getDimension(R.dimen.bagde_left_margin).toInt()
            }
        Timber.d("vcount" + itemView?.childCount)
        itemView?.let {
            // The child-count check keeps repeated calls, for example from several broadcasts,
            // from stacking badges; a third child means one is already there.
            if(it.childCount < 3) {
                it.addView(view, params)
            }
        }

    }

    /**
     * Request codes not listed here only produce the log lines.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Timber.d("MainActivity RquestCode = $requestCode")
        Timber.d("MainActivity ResultCode  = $resultCode")
        when (requestCode) {
            // 내자리 시작 GPS 체크
            Location.REQUEST_CODE_GPS_ALERT -> {
                if (resultCode == Activity.RESULT_OK) {
                    // Setting the flag blocks tab switching while HomeFragment runs its location
                    // step. Result codes other than OK and CANCELED leave the flag unchanged.
                    GPS_ENABLING = true
                    supportFragmentManager.findFragmentByTag(HomeFragment::class.java.simpleName)
                        ?.let {
                            with(it as HomeFragment) {
                                showLotieLoading()
                                setLocationProcess(this@MainActivity)
                            }
                        }
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    GPS_ENABLING = false
                }
            }
            // 초대하기에서 초대보상 이동
            REQUEST_CODE_SEND_REWARD -> {
                viewModel.inviteReward()
            }
            // 쪽지후 돌아왔을때
            CHAT_REQUEST_CODE -> {
                // Only shows or adds HomeFragment, whatever the result code. Other tabs are not
                // hidden here and currentFragmentName is not changed.
                supportFragmentManager.findFragmentByTag(HomeFragment::class.java.simpleName)?.let {
                    supportFragmentManager.beginTransaction()
                        .show(it)
                        .commitNowAllowingStateLoss()
                } ?: run {
                    supportFragmentManager.beginTransaction()
                        .add(R.id.content_frame, HomeFragment(), HomeFragment::class.java.simpleName)
                        .commit()
                }
            }
            GO_TO_HOME -> {
                // Goes through the navigation listener, so it does nothing while GPS_ENABLING is
                // set.
                bottom_navigation_view.setSelectedItemId(R.id.navigation_home)
            }
            REQUEST_UPDATE_APP -> {
                finish()
            }
        }
    }

    private fun connectSendBird(userId: Int, onConnected: (Boolean) -> Unit) {
        // Uses the numeric member id as the SendBird user id string.
        SendBirdSyncManager.setup(
            this,
            userId.toString(),
            object : CompletionHandler {
                override fun onCompleted(e: SendBirdException?) {
                    // finish() does not return from this method, so the connection handler below
                    // is still registered after a setup error.
                    if (e != null) {
                        toast(R.string.msg_failed_create_chat)
                        finish()
                    }

                    // updateSendBirdTokenAndInitView removes this handler by the same key once
                    // token registration ends.
                    ConnectionManager().addConnectionManagementHandler(
                        "CONNECTION_HANDLER_OPEN_CHANNEL_LIST",
                        object :
                            ConnectionManager.ConnectionManagementHandler {
                            override fun onConnectedFailed() {
                                toast(R.string.msg_failed_connect_sendbird)
                                finish()
                            }

                            override fun onReconnectFailed() {
                                toast(R.string.msg_failed_connect_sendbird)
                                finish()
                            }

                            override fun onConnected(reconnect: Boolean) {
                                dismissProgress()
                                // Posted to the UI thread because the caller builds views through
                                // initMainView. The caller's flag means "connected", which holds here.
                                runOnUiThread { onConnected(true) }
                            }
                        }
                    )
                }
            })
    }

    /**
     * Uses the BottomNavigationViewEx settings for no animation, no shifting, 50dp items and
     * hidden labels. Home is selected before the listener is set, so on the first call that
     * selection runs no listener. On later calls the listener from the earlier call is still
     * attached, so it runs and shows the home tab.
     */
    private fun initBottomNavigationView() {
        bottom_navigation_view.enableAnimation(false)
        bottom_navigation_view.enableShiftingMode(false)
        bottom_navigation_view.enableItemShiftingMode(false)
        bottom_navigation_view.setItemHeight(BottomNavigationViewEx.dp2px(this, 50f))
        bottom_navigation_view.setTextVisibility(false)
        bottom_navigation_view.setSelectedItemId(R.id.navigation_home)
        bottom_navigation_view.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener)
    }

    /**
     * Selecting the item first lets the listener show or add MyInfoFragment, which is then removed
     * and replaced by a new instance. replace takes every fragment out of content_frame, including
     * HomeFragment and NoticeAlarmFragment, so those are added fresh on their next selection.
     */
    private fun goToMyProfile() {
        bottom_navigation_view.setSelectedItemId(R.id.navigation_mypage)
        supportFragmentManager.findFragmentByTag(MyInfoFragment::class.java.simpleName)?.let {
            supportFragmentManager.beginTransaction().remove(it).commitNowAllowingStateLoss()
        }

        supportFragmentManager.beginTransaction()
            .replace(
                R.id.content_frame,
                MyInfoFragment(),
                MyInfoFragment::class.java.simpleName
            )
            .commit()
        currentFragmentName = MyInfoFragment::class.java.simpleName
    }

    /**
     * Follows the same steps as goToMyProfile: a new NoticeAlarmFragment replaces everything in
     * content_frame, and the other tab fragments are removed from it.
     */
    private fun goAlarm() {
        bottom_navigation_view.setSelectedItemId(R.id.navigation_notifications)
        supportFragmentManager.findFragmentByTag(NoticeAlarmFragment::class.java.simpleName)
            ?.let {
                supportFragmentManager.beginTransaction().remove(it).commitNowAllowingStateLoss()
            }

        supportFragmentManager.beginTransaction()
            .replace(
                R.id.content_frame,
                NoticeAlarmFragment(),
                NoticeAlarmFragment::class.java.simpleName
            )
            .commit()

        currentFragmentName = NoticeAlarmFragment::class.java.simpleName
    }

    /**
     * The home selection runs the listener first. The replace then removes every tab fragment from
     * content_frame and shows LocationRequestFragment. currentFragmentName is left as the listener
     * set it.
     */
    private fun goToLocation() {
        bottom_navigation_view.setSelectedItemId(R.id.navigation_home)
        supportFragmentManager.beginTransaction()
            .replace(
                R.id.content_frame,
                LocationRequestFragment(),
                LocationRequestFragment::class.java.simpleName
            )
            .commit()
    }

    /**
     * The CHAT_REQUEST_CODE result later makes sure HomeFragment is shown.
     */
    private fun goToChatList() {
        startActivityForResult(
            Intent(
                this,
                ChatListActivity::class.java
            ), CHAT_REQUEST_CODE
        )
    }

    /**
     * FireMessageDialog reads the text from the "message" argument. It is shown with an empty tag,
     * so it cannot be looked up by tag.
     */
    private fun showFireToastMessage(msg: String) {
        val fireDialog = FireMessageDialog()
        val bundle = Bundle()
        bundle.putString("message", msg)
        fireDialog.arguments = bundle
        fireDialog.show(supportFragmentManager, "")
    }

    /**
     * Passing false does nothing. If the fragment named by currentFragmentName is not in the
     * manager, for example after a replace removed it, the call is dropped and no badge is set.
     */
    private fun enabledCurrentChatBadge(enable: Boolean) {
        if (enable) {
            val page = supportFragmentManager.findFragmentByTag(currentFragmentName)
            page?.let { fragment ->
                when (currentFragmentName) {
                    HomeFragment::class.java.simpleName -> {
                        (fragment as HomeFragment).enableChatBadge(true)
                    }
                    NoticeAlarmFragment::class.java.simpleName -> {
                        (fragment as NoticeAlarmFragment).enableChatBadge(true)
                    }
                    MyInfoFragment::class.java.simpleName -> {
                        (fragment as MyInfoFragment).enableChatBadge(true)
                    }
                }
            }
        }
    }

    /**
     * Builds a Branch universal object with fixed identifiers and metadata. It sets the Branch
     * identity to the stored member id as a string, "0" when none is stored. Then it logs a custom
     * "LOGIN" event carrying that object.
     */
    private fun initBranch() {
        val branchUniversalObject = BranchUniversalObject()
            .setCanonicalIdentifier("content/12345")
            .setTitle("My  content Title")
            .setContentDescription("my Content Description")
            .setContentIndexingMode(BranchUniversalObject.CONTENT_INDEX_MODE.PUBLIC)
            .setLocalIndexMode(BranchUniversalObject.CONTENT_INDEX_MODE.PUBLIC)
            .setContentMetadata(ContentMetadata().addCustomMetadata("key1", "value1"))


        val memberId = Prefs.getInt(MEMBER_ID, 0).toString()

        Branch.getInstance().setIdentity(memberId)

        BranchEvent("LOGIN")
            .addContentItems(branchUniversalObject).logEvent(this);
    }


}
