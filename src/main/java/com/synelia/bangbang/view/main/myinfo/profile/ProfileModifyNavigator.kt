/*
 * Callbacks that deliver a possibly null profile with a reward, and signal that photo editing has
 * finished.
 */
package com.synelia.bangbang.view.main.myinfo.profile

import com.synelia.bangbang.model.MemberProfile

interface ProfileModifyNavigator {
    fun onLoadMyProfileInfo(memberProfile: MemberProfile?, reward: Int)
    fun finishModifyPhoto()
}
