package com.synelia.bangbang.view.main.myinfo.ideal

import com.synelia.bangbang.base.BaseNavigator
import com.synelia.bangbang.model.MatchMemberIdealType

/**
 * Callbacks through which the view model returns the loaded preference and the reward after an
 * update.
 */
interface IdealModifyNavigator : BaseNavigator {
    fun onReceivedIdeal(ideal: MatchMemberIdealType)
    fun onUpdateIdeal(reward: Int)
}
