/*
 * Declares the screen actions for member profile detail: closing, advancing to the next swipe, and
 * a not-enough-fire popup.
 */
package com.synelia.bangbang.view.member

import com.synelia.bangbang.base.BaseNavigator

interface MemberProfileDetailNavigator : BaseNavigator{
    fun finishActivity()
    fun nextSwipe(image : String,remain : Long)
    fun notEnoughFirePopup(title : Int,content : Int,havingFire : Int, img : String)
}
