/*
 * Declares one callback for opening a member's profile, given its numeric id.
 */
package com.synelia.bangbang.view.chat

import com.synelia.bangbang.base.BaseNavigator

interface ChatMessageNavigator: BaseNavigator {
    fun onClickProfile(memberId: Int)
}
