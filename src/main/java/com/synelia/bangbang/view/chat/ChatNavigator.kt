/*
 * Declares chat screen callbacks for opening chats, thumbnail taps, friend invites, and a message
 * paired with finishing.
 */
package com.synelia.bangbang.view.chat

import com.synelia.bangbang.base.BaseNavigator
import com.synelia.bangbang.model.Chat
import com.synelia.bangbang.model.OpenChat

interface ChatNavigator: BaseNavigator{
    fun onClickThumbnail(data: Chat)
    fun openChatActivity(openChat: OpenChat)
    fun callInviteFriend()
    fun messageAndFinish(message: String)
}
