/*
 * Declares callbacks a notice alarm screen implements: a member's details, a not-enough-fire popup
 * and a friend invite.
 */
package com.synelia.bangbang.view.main.alarm

import com.synelia.bangbang.base.BaseNavigator

interface NoticeAlarmNavigator : BaseNavigator {

    /*
     * 상대방 정보 Dialog Popup
     */
    fun openMemberDetail(memberId: Int)

    fun notEnoughFirePopup(title: Int, content: Int, havingFire: Int, img: String)

    fun callInviteFriend()

}
