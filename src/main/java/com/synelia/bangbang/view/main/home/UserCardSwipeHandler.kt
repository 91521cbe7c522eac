/*
 * Handles a swipe result for a home-screen card, where type is HomeFragment.IN or OUT. Both
 * branches clear isBanging, then split on how the swipe started. A button swipe (BUTTON set)
 * resets that flag, drops the head of currentMemberList and cardListener, counts the swipe and
 * falls back to goToNotList("M") when swipeView has no cards left. A drag swipe with a first user
 * sends bang or hate for the member given at construction, not userInfo, and passes the answer to
 * bangAndHateResultByDrag. Either way, fewer than three remaining cards triggers
 * loadMoreMatchingList.
 */
package com.synelia.bangbang.view.main.home

import com.mindorks.placeholderview.SwipeDirectionalView
import com.synelia.bangbang.R
import com.synelia.bangbang.repository.model.user.Member

internal class UserCardSwipeHandler(
    private val fragment: HomeFragment,
    private val member: Member
) : (String, Member) -> Unit {
    override fun invoke(type: String, userInfo: Member) {

        val swipeView = fragment.requireView().findViewById<SwipeDirectionalView>(R.id.swipeView)

        when (type) {
            HomeFragment.IN -> {
                HomeFragment.isBanging = false
                if (HomeFragment.BUTTON) {
                    HomeFragment.BUTTON = false
                    // Removes the front entry from both lists in the same step, keeping them
                    // index-aligned with the top card.
                    fragment.currentMemberList.removeAt(0)
                    fragment.cardListener.removeAt(0)
                    ++HomeFragment.swipeCount
                    if (swipeView.childCount == 0) {
                        fragment.goToNotList("M")
                    }
                } else if (HomeFragment.DRAGGING && fragment.getFirstUserInfo != null) {
                    // DRAGGING is cleared only inside the result callback, so it stays set until
                    // the bang request answers.
                    fragment.viewModel.bangNoFeedBack(
                        member.memberId,
                        member.nickname,
                        if (member.profileImages.size > 0) {
                            member.profileImages[0].imageName
                        } else "",
                        true
                    ) { result, matchId ->
                        HomeFragment.DRAGGING = false
                        fragment.bangAndHateResultByDrag(
                            swipeView,
                            true,
                            result,
                            matchId
                        )
                    }
                }

                // This refill check runs after either path, including when neither BUTTON nor
                // DRAGGING was set.
                if (swipeView.childCount < 3) {
                    fragment.viewModel.loadMoreMatchingList()
                }
            }
            HomeFragment.OUT -> {
                HomeFragment.isBanging = false
                if (HomeFragment.BUTTON) {
                    HomeFragment.BUTTON = false
                    fragment.currentMemberList.removeAt(0)
                    fragment.cardListener.removeAt(0)
                    ++HomeFragment.swipeCount
                    if (swipeView.childCount == 0) {
                        fragment.goToNotList("M")
                    }
                    HomeFragment.isBanging = false
                } else if (HomeFragment.DRAGGING && fragment.getFirstUserInfo != null) {
                    fragment.viewModel.hateNoFeedBack(
                        member.memberId,
                        member.nickname ?: "None",
                        if (member.profileImages.size > 0) member.profileImages[0].imageName else "",
                        true
                    ) { result, matchId ->
                        HomeFragment.DRAGGING = false
                        fragment.bangAndHateResultByDrag(
                            swipeView,
                            false,
                            result,
                            matchId
                        )
                    }
                }

                if (swipeView.childCount < 3) {
                    fragment.viewModel.loadMoreMatchingList()
                }
            }
        }

    }

}
