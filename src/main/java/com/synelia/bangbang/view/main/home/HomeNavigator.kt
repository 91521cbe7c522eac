/*
 * Declares the calls the home screen implements: token timeout, next blurred image,
 * matching-success popup, cover update, filter view, member profile and appending more matching
 * members.
 */
package com.synelia.bangbang.view.main.home

import android.view.View
import com.synelia.bangbang.base.BaseNavigator
import com.synelia.bangbang.model.MatchSuccess
import com.synelia.bangbang.repository.model.user.Member

interface HomeNavigator : BaseNavigator {

    fun tokenTimeOut()

    fun nextBlurImage(image: Int?)

    //매칭성공 팝업
    fun showMatchingPopup(members: MatchSuccess)

    fun updateCover()

    fun showFilterView(view: View)

    fun goMemberProfile(memberId: Int)

    fun addMoreMatchingList(members: List<Member>)
}
