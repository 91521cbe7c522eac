/*
 * Shows the notice list. onViewCreated sets up the host activity's toolbar, swipe-to-refresh,
 * scroll paging and retry, then registers this fragment as the view model's navigator and observes
 * two LiveData streams. notificationAction sends a tapped notification, by its code, to a member
 * profile, to the view model's isOpenProfile check, or to the chat list. viewAction decides which
 * of the loading animation, empty case, network error and list container is visible. A successful
 * FROM_ALARM result records a matched member and shows a popup.
 */
package com.synelia.bangbang.view.main.alarm

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView

import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageButton
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.airbnb.lottie.LottieAnimationView
import com.pixplicity.easyprefs.library.Prefs
import com.synelia.bangbang.R
import com.synelia.bangbang.base.BaseFragment
import com.synelia.bangbang.common.ui.MainToolbar
import com.synelia.bangbang.databinding.FragmentAlarmListBinding
import com.synelia.bangbang.extensions.isNetworkConnect
import com.synelia.bangbang.model.MatchSuccess
import com.synelia.bangbang.util.FROM_ALARM
import com.synelia.bangbang.util.goToChatListActivity
import com.synelia.bangbang.util.goToMemberDetailFromAlarm
import com.synelia.bangbang.util.showFireNotEnoughPopup
import com.synelia.bangbang.util.showMatchingCompletePopup
import com.synelia.bangbang.view.chat.ChatListActivity
import com.synelia.bangbang.view.main.MainActivity
import com.synelia.bangbang.view.store.StoreActivity
import com.synelia.bangbang.billing.BillingActivity

import org.koin.android.viewmodel.ext.android.viewModel

/**
 * Implements NoticeAlarmNavigator so the view model can call back for the fire popup, member
 * detail and invites; the link is made in onViewCreated.
 */
class NoticeAlarmFragment : BaseFragment<NoticeAlarmViewModel, FragmentAlarmListBinding>(), NoticeAlarmNavigator {

    override val viewModel: NoticeAlarmViewModel by viewModel()
    override val layoutRes = R.layout.fragment_alarm_list
    /**
     * Set in onViewCreated only when an activity is attached; onHiddenChanged and enableChatBadge
     * throw UninitializedPropertyAccessException if they run before that.
     */
    private lateinit var mainToolbar: MainToolbar

    /**
     * Runs on every scroll-state change, and repeat calls are not filtered. With 20 items and
     * position 19 last visible, 19 == 20 - 1, so more are requested. With an empty list, -1
     * (NO_POSITION) == 0 - 1 also triggers it. The cast throws if the layout manager is not a
     * LinearLayoutManager.
     */
    val onScrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
            val layoutManager =
                recyclerView.layoutManager
            if ((layoutManager as LinearLayoutManager).findLastVisibleItemPosition() == layoutManager.itemCount - 1) {
                viewModel.loadMoreAlarmList()
            }
        }
    }

    /**
     * Passes 5 - havingFire to the popup, so havingFire 2 gives 3. The callbacks open the store at
     * "reward", the invite flow, or billing at position 1 with the same image. Nothing is shown
     * without an activity.
     */
    override fun notEnoughFirePopup(title: Int, content: Int, havingFire: Int, img: String) {
        activity?.let { activityContext ->
            showFireNotEnoughPopup(
                activityContext, title, content, 5 - havingFire, img,
                reward = {
                    val intent = Intent(activityContext, StoreActivity::class.java)
                    intent.putExtra("destination", "reward")
                    startActivity(intent)
                }, inviteFriend = {
                    inviteFriend()
                }, goSuperPass = {
                    val intent = Intent(activityContext, BillingActivity::class.java)
                    intent.putExtra("position", 1)
                    intent.putExtra("image", img)
                    startActivity(intent)
                })
        }
    }

    override fun openMemberDetail(memberId: Int) {
        goToMemberDetailFromAlarm(this, memberId)
    }

    override fun callInviteFriend() {
        inviteFriend()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The toolbar belongs to the host activity's layout, so it is looked up there and not in
        // this fragment's view.
        activity?.let {
            mainToolbar = it.findViewById(R.id.toolbar)
            mainToolbar.showAlarmToolbar(getString(R.string.notice))
            mainToolbar.findViewById<AppCompatImageButton>(R.id.btn_toolbar_invite_friend)
                .setOnClickListener {
                    showInvitePopup()
            }
        }

        dataBinding.vm = viewModel
        // Refresh, retry and the first load all go through initAlarmList, so each shows the
        // loading animation first.
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).setOnRefreshListener {
            initAlarmList(view.context)
        }
        // A new RecyclerView comes with each new view, so adding the shared listener again does
        // not register it twice on one list.
        requireView().findViewById<RecyclerView>(R.id.recyclerView).addOnScrollListener(onScrollListener)

        // Set before the observers and the first load, so navigator callbacks made during loading
        // reach this fragment.
        viewModel.navigator = this

        // Observed for the life of this view: a view made again adds its own observers, never a
        // second pair.
        viewModel.notificationAction.observe(viewLifecycleOwner, Observer { response ->
            when (response.notificationCode) {
                "NTF001" -> {
                    // NTF001 and NTF003 are handled the same way. When the SUPER_PASS preference
                    // is true the profile opens directly; otherwise isOpenProfile decides. A null
                    // senderId becomes 0 and a null thumbnail an empty string.
                    if (Prefs.getBoolean("SUPER_PASS", false)) {
                        openMemberDetail(response.senderId ?: 0)
                    } else {
                        viewModel.isOpenProfile(
                            response.senderId ?: 0,
                            response.thumbnailImageName ?: ""
                        )
                    }
                }
                "NTF002" -> {
                    // Uses the view's context captured in onViewCreated, while NTF004 uses context
                    // and does nothing once detached.
                    startActivity(
                        Intent(
                            view.context,
                            ChatListActivity::class.java
                        ))
                }
                "NTF003" -> {
                    if (Prefs.getBoolean("SUPER_PASS", false)) {
                        openMemberDetail(response.senderId ?: 0)
                    } else {
                        viewModel.isOpenProfile(
                            response.senderId ?: 0,
                            response.thumbnailImageName ?: ""
                        )
                    }
                }
                "NTF004" -> {
                    context?.let {
                        startActivity(Intent(it, ChatListActivity::class.java))
                    }
                }
                else -> { /* ignore */ }
            }
        })
        viewModel.viewAction.observe(viewLifecycleOwner, Observer { response ->
            when (response) {
                // Shows only the empty case. Unlike SHOW_LIST it does not reset isRefreshing. Any
                // other value is ignored, leaving the loading animation as it was.
                viewModel.NO_ALARM_LIST -> {
                    requireView().findViewById<LottieAnimationView>(R.id.animation_view).visibility = View.GONE
                    requireView().findViewById<View>(R.id.network_error).visibility = View.GONE
                    requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).visibility = View.GONE
                    requireView().findViewById<View>(R.id.empty_case).visibility = View.VISIBLE
                }
                viewModel.SHOW_LIST -> {
                    requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isRefreshing = false
                    requireView().findViewById<LottieAnimationView>(R.id.animation_view).visibility = View.GONE
                    requireView().findViewById<View>(R.id.empty_case).visibility = View.GONE
                    requireView().findViewById<View>(R.id.network_error).visibility = View.GONE
                    requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).visibility = View.VISIBLE
                }
                else -> { /* ignore */ }
            }
        })

        // Runs last so the observers are in place before the first load can post a viewAction.
        initEmptyCase()
        initNetworkError(view.context)
        initAlarmList(view.context)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)

        if (!hidden) {
            // The toolbar is shared with other screens, so the notice title is set again each time
            // this fragment is shown.
            mainToolbar.showAlarmToolbar(getString(R.string.notice))
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only a successful FROM_ALARM result is handled. data must hold a MatchSuccess under
        // "member". Its memberId is added to the host's matchedMemberIds before the popup, whose
        // chat action opens the chat list.
        if (requestCode == FROM_ALARM && resultCode == Activity.RESULT_OK) {
            activity?.let { activityContext ->
                data?.let {
                    val member = data.getSerializableExtra("member") as MatchSuccess
                    (activityContext as MainActivity).matchedMemberIds.add(member.memberId)
                    showMatchingCompletePopup(
                        activityContext,
                        member,
                        goToChat = {
                            goToChatListActivity(activityContext)
                        }
                    )
                }
            }
        }
    }

    /**
     * Public, so callers outside this fragment can trigger a full reload. It needs the view to
     * exist, because requireView throws otherwise.
     */
    fun initAlarmList(context: Context) {
        requireView().findViewById<LottieAnimationView>(R.id.animation_view).visibility = View.VISIBLE
        loadAlarmList(context)
    }

    private fun initEmptyCase() {
        // Fills the shared empty-state layout with this screen's texts. Its button asks
        // MainActivity to switch to navigation_home.
        requireView().findViewById<View>(R.id.empty_case).findViewById<TextView>(R.id.empty_title).text = getString(R.string.no_alarm_list)
        requireView().findViewById<View>(R.id.empty_case).findViewById<TextView>(R.id.empty_desc).text = getString(R.string.keep_meeting_new_friend)
        requireView().findViewById<View>(R.id.empty_case).findViewById<AppCompatButton>(R.id.empty_btn).text = getString(R.string.find)
        requireView().findViewById<View>(R.id.empty_case).findViewById<AppCompatButton>(R.id.empty_btn).setOnClickListener {
            activity?.let {
                (it as MainActivity).transferFragment(R.id.navigation_home)
            }
        }
    }

    private fun initNetworkError(context: Context) {
        // Retry reuses the context captured at view creation and repeats the full initAlarmList
        // path.
        requireView().findViewById<View>(R.id.network_error).findViewById<Button>(R.id.btn_try_again).setOnClickListener {
            initAlarmList(context)
        }
    }

    private fun loadAlarmList(context: Context) {
        // Online, clear runs before loadAlarmList(null). Offline, only the network error is shown;
        // isRefreshing is not reset, but the refresh container is hidden.
        if (context.isNetworkConnect()) {
            viewModel.clear()
            viewModel.loadAlarmList(null)
        } else {
            requireView().findViewById<LottieAnimationView>(R.id.animation_view).visibility = View.GONE
            requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).visibility = View.GONE
            requireView().findViewById<View>(R.id.empty_case).visibility = View.GONE
            requireView().findViewById<View>(R.id.network_error).visibility = View.VISIBLE
        }
    }

    /**
     * Forwards to the toolbar, so it is only usable after onViewCreated has set mainToolbar.
     */
    fun enableChatBadge(enable: Boolean) {
        mainToolbar.setChatBadgeVisible(enable)
    }
}
