/*
 * Logs named analytics events through the Branch SDK using the Context given at construction. Each
 * method builds a fresh BranchEvent, named by a companion constant, an inline literal or a
 * caller-supplied string, and logs it at once. No state is kept besides the context, so the
 * methods are independent and may be called in any order.
 */
package com.synelia.bangbang.branch

import android.content.Context
import io.branch.referral.util.BranchEvent

class BranchEventItem(private val context : Context) {

    /**
     * These values are the event names as logged, so changing one starts a separate event instead
     * of continuing the old one.
     */
    companion object {
        const val INVITE_GNB = "Invite_GNB"

        const val MATCHING_POPUP = "Matching_popup"
        const val SWIPE_MAIN_BANG = "Swipe_main_Y"
        const val SWIPE_MAIN_HATE = "Swipe_main_N"
        const val BUTTON_MAIN_BANG = "Swipe_main_Y_button"
        const val BUTTON_MAIN_HATE = "Swipe_main_N_button"
        const val BUTTON_PROFILE_BANG = "Swipe_profile_Y_button"
        const val BUTTON_PROFILE_HATE = "Swipe_profile_N_button"
        const val CHAT_ROOM = "Chatroom"
        const val LOGIN_FACEBOOK = "Join_facebook"
        const val LOGIN_ACCOUNT_KIT = "Join_accountkit"
        const val INTO_REGISTER_PAGE = "Account_info"
        const val SUCCESS_REGISTER = "Account_done"

        const val INVITE_JOIN = "Invite_join"
        const val JOIN_MALE = "Join_male"
        const val JOIN_FEMALE = "Join_female"

    }

    fun inviteGnb() {
        BranchEvent(BranchEventItem.INVITE_GNB).logEvent(context)
    }

    fun loginFacebook() { BranchEvent(BranchEventItem.LOGIN_FACEBOOK).logEvent(context) }
    fun loginAccountKit() { BranchEvent(BranchEventItem.LOGIN_ACCOUNT_KIT).logEvent(context) }
    fun intoRegisterPage() { BranchEvent(BranchEventItem.INTO_REGISTER_PAGE).logEvent(context) }
    fun successRegister() { BranchEvent(BranchEventItem.SUCCESS_REGISTER).logEvent(context) }

    /**
     * These lowercase literals differ from the SWIPE_MAIN_* constants, so they are logged as
     * separate events from those.
     */
    fun swipeBang() { BranchEvent("swipe_bang").logEvent(context) }
    fun swipeHate() { BranchEvent("swipe_hate").logEvent(context) }

    fun subscribePurchase() { BranchEvent("click_subscribe_purchase").logEvent(context) }
    fun subscribePass() { BranchEvent("click_subscribe_pass").logEvent(context) }
    fun subscribeSuccess() { BranchEvent("event_success_subscribe_pay").logEvent(context) }

    fun notEnoughFirePopUpInvite() { BranchEvent("click_not_enough_fire_invite").logEvent(context) }

    fun notEnoughFirePopUpReward() { BranchEvent("click_not_enough_fire_reward").logEvent(context) }

    fun notEnoughFirePopUpSuperPass() { BranchEvent("click_not_enough_fire_super_pass").logEvent(context) }

    fun notEnoughFireViewFromAlarm() { BranchEvent("view_not_enough_fire_from_alarm").logEvent(context) }

    fun notEnoughFireViewFromChat() { BranchEvent("view_not_enough_fire_from_chat").logEvent(context) }

    fun showMatchingPopup() { BranchEvent(BranchEventItem.MATCHING_POPUP).logEvent(context) }

    fun matchSuccessGoToChat() { BranchEvent("click_match_success_popup_go_to_chat").logEvent(context) }

    fun intoChatRoom() { BranchEvent(BranchEventItem.CHAT_ROOM).logEvent(context) }

    fun inviteJoin() { BranchEvent(BranchEventItem.INVITE_JOIN).logEvent(context) }

    /**
     * The caller's code becomes the event name unchanged, so each distinct string shows up as its
     * own event.
     */
    fun notification(code : String) { BranchEvent(code).logEvent(context) }

    /**
     * The count is put into a plain string under key_locked_chat_count, not a structured object:
     * count 3 gives "{ lock_count : 3 }".
     */
    fun lockChatCount(count: Int) { BranchEvent("locked_chat_count").addCustomDataProperty("key_locked_chat_count", "{ lock_count : $count }").logEvent(context) }

    fun inviteJoinMale() { BranchEvent(BranchEventItem.JOIN_MALE).logEvent(context) }
    /**
     * Logs JOIN_FEMALE, the counterpart of inviteJoinMale above.
     */
    fun inviteJoinFeMale() { BranchEvent(BranchEventItem.JOIN_FEMALE).logEvent(context) }

}
