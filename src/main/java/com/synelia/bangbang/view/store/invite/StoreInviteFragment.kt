/*
 * Runs the store's invite tab. It binds the view model, turns its one-off actions into an invite,
 * a history screen or a rebuild of the reward rows, and fills three reward rows from
 * BangBangApp.rewardInfo. When the view is created it first resets and observes the action. It
 * then asks the view model for reward info, builds the rows at once from whatever reward info is
 * already held, and loads the cash list. A later UPDATE_REWARD_INFO action rebuilds the rows, and
 * tapping a row opens a popup whose confirm button invites a friend or opens the user's profile.
 */
package com.synelia.bangbang.view.store.invite

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import com.synelia.bangbang.R
import com.synelia.bangbang.adapter.item.StoreAddFireItem
import com.synelia.bangbang.app.BangBangApp
import com.synelia.bangbang.base.BaseFragment
import com.synelia.bangbang.databinding.FragmentStoreInviteBinding
import com.synelia.bangbang.model.FreeFire
import com.synelia.bangbang.model.REWARDITEM
import com.synelia.bangbang.model.getReward
import com.synelia.bangbang.normal.NormalActivity
import com.synelia.bangbang.util.goToMyProfile
import com.synelia.bangbang.util.openFirePopup
import org.koin.android.viewmodel.ext.android.viewModel
import timber.log.Timber

class StoreInviteFragment : BaseFragment<StoreInviteViewModel, FragmentStoreInviteBinding>() {
    /**
     * The view model is obtained through Koin's viewModel() delegate, so it is scoped to this
     * fragment and keeps its state across view re-creation.
     */
    override val viewModel: StoreInviteViewModel by viewModel()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Timber.d("StoreInviteFragment OnViewCreated")
        dataBinding.vm = viewModel
        // Routes the view model's one-off actions: invite, open history, or rebuild the reward
        // rows. The observer lives as long as this view, and a new view starts with no action, so
        // the last one is not done again when the view is made again.
        viewModel.action.value = null
        viewModel.action.observe(viewLifecycleOwner, Observer { action ->
            when {
                // The when has no subject, so each branch compares with == against the view
                // model's constants; null or any other value matches no branch and does nothing.
                action == viewModel.INVITE -> {
                    // The analytics event is logged before inviteFriend, so it is recorded even if
                    // the invite flow fails.
                    firebaseAnalytics.logEvent("click_invite_friend", null)
                    inviteFriend()
                }
                action == viewModel.GO_MORE_DETAIL -> {
                    Intent(view.context, NormalActivity::class.java).apply {
                        putExtra("flag", "StoreHistory")
                        startActivity(this)
                    }

                }
                action == viewModel.UPDATE_REWARD_INFO -> {
                    activity?.let { loadRewardFireList(it) }
                }
            }
        })

        viewModel.loadRewardInfo()
        // This builds the rows from the cached reward info before loadRewardInfo's result can
        // arrive, so cached values show at once.
        activity?.let { loadRewardFireList(it) }
        loadHistory()
    }

    private fun loadHistory() {
        viewModel.loadCashList()
    }


    /**
     * The view must exist when this runs, because view!! throws otherwise. With empty reward info
     * it returns early and leaves the header text and rows as they were. Otherwise it clears the
     * list before adding rows, so repeated calls keep exactly three rows.
     */
    private fun loadRewardFireList(activity: FragmentActivity) {
        val rewardInfo = BangBangApp.rewardInfo
        if (rewardInfo.isEmpty() == true) {
            return
        }
        view!!.findViewById<TextView>(R.id.tv_store_invite_txt).apply {
            text = getString(
                R.string.txt_store_invite,
                rewardInfo.getReward(REWARDITEM.INVITE.name),
                rewardInfo.getReward(REWARDITEM.INVITE_COMPLETE.name)
            )
        }
        viewModel.rewardFire.clear()
        viewModel.rewardFire.add(
            StoreAddFireItem(
                FreeFire(
                    getString(R.string.invite_friend),
                    rewardInfo.getReward(REWARDITEM.INVITE_COMPLETE.name),
                    getString(R.string.free)
                )
            )
        )
        viewModel.rewardFire.add(
            StoreAddFireItem(
                FreeFire(
                    getString(R.string.profile_completion),
                    rewardInfo.getReward(REWARDITEM.PROFILE_COMPLETE.name),
                    getString(R.string.free)
                )
            )
        )
        viewModel.rewardFire.add(
            StoreAddFireItem(
                FreeFire(
                    getString(R.string.ideal_completion),
                    rewardInfo.getReward(REWARDITEM.IDEAL_COMPLETE.name),
                    getString(R.string.free)
                )
            )
        )
        // A tapped row is identified by comparing its type with the three label strings; a type
        // matching none of them opens no popup.
        viewModel.rewardFire.setOnItemClickListener { item, _ ->
            val type = (item as StoreAddFireItem).getData().type
            when (type) {
                getString(R.string.invite_friend) -> {
                    // The invite popup quotes both the INVITE and INVITE_COMPLETE rewards, just
                    // like the header text.
                    val message = getString(
                        R.string.txt_chat_invite,
                        rewardInfo.getReward(REWARDITEM.INVITE.name),
                        rewardInfo.getReward(REWARDITEM.INVITE_COMPLETE.name)
                    )
                    openFirePopup(
                        activity,
                        message,
                        R.string.friend_invite
                    ) {
                        inviteFriend()
                    }
                }
                getString(R.string.profile_completion) -> {
                    val message = getString(
                        R.string.finished_profile_for_fire,
                        rewardInfo.getReward(REWARDITEM.PROFILE_COMPLETE.name)
                    )
                    openFirePopup(
                        activity,
                        message,
                        R.string.move_to_profile
                    ) {
                        goToMyProfile(activity)
                    }
                }
                // Both the profile row and the ideal row lead to goToMyProfile, so they differ
                // only in message and button label.
                getString(R.string.ideal_completion) -> {
                    val message = getString(
                        R.string.finished_ideal_for_fire,
                        rewardInfo.getReward(REWARDITEM.IDEAL_COMPLETE.name)
                    )
                    openFirePopup(
                        activity,
                        message,
                        R.string.move_to_ideal
                    ) {
                        goToMyProfile(activity)
                    }
                }
            }
        }
    }

    /**
     * The layout must contain tv_store_invite_txt, which loadRewardFireList looks up by id.
     */
    override val layoutRes: Int = R.layout.fragment_store_invite
}
