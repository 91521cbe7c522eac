/*
 * Declares what a chat list screen provides: opening chats, inviting friends, short messages and a
 * connection step.
 */
package com.synelia.bangbang.view.chat

import com.synelia.bangbang.base.BaseNavigator
import com.synelia.bangbang.model.Chat
import com.synelia.bangbang.model.OpenChat

interface ChatListNavigator: BaseNavigator {
    fun openChatActivity(openChat: OpenChat)
    fun onClickThumbnail(data: Chat)
    /**
     * The result arrives through the callback rather than as a return value.
     */
    fun sendBirdConnect(connected: (Boolean) -> Unit)
    fun callInviteFriend()
    fun toast(msg: String)
    fun notEnoughFire(
        title: Int,
        content: Int,
        havingFire: Int,
        img: String
    )
}
