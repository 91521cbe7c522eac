/*
 * Takes a member id but ignores it, always opening the chat list from the given activity.
 */
package com.synelia.bangbang.view.main.home

import androidx.fragment.app.FragmentActivity
import com.synelia.bangbang.util.goToChatListActivity

internal class MemberIdChatCallback(
    private val activity: FragmentActivity
) : (String) -> Unit {
    override fun invoke(memberId: String) {

        goToChatListActivity(activity)
    }

}
