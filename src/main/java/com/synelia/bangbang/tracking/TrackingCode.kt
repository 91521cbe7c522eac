/*
 * Holds constant string keys for tracking, each equal to its own name in lower case, so every
 * caller uses the same spelling for each click, view, swipe, event or count.
 */
package com.synelia.bangbang.tracking

object TrackingCode {
    const val CLICK_NOT_ENOUGH_FIRE_REWARD = "click_not_enough_fire_reward"
    const val CLICK_NOT_ENOUGH_FIRE_SUPER_PASS = "click_not_enough_fire_super_pass"
    const val CLICK_NOT_ENOUGH_FIRE_INVITE = "click_not_enough_fire_invite"

    const val EVENT_SUCCESS_SUBSCRIBE_PAY = "event_success_subscribe_pay"

    const val CLICK_SUBSCRIBE_PASS = "click_subscribe_pass"
    const val CLICK_SUBSCRIBE_PURCHASE = "click_subscribe_purchase"

    const val VIEW_NOT_ENOUGH_FIRE_FROM_ALARM = "view_not_enough_fire_from_alarm"
    const val VIEW_NOT_ENOUGH_FIRE_FROM_CHAT = "view_not_enough_fire_from_chat"

    const val CLICK_MATCH_SUCCESS_POPUP_GO_TO_CHAT = "click_match_success_popup_go_to_chat"
    const val CLICK_INVITE_FRIEND = "click_invite_friend"

    const val CLICK_LOGIN_PHONE = "click_login_phone"

    const val SWIPE_BANG = "swipe_bang"
    const val SWIPE_HATE = "swipe_hate"

    /**
     * These two keys differ only by the key_ prefix, so pick the constant with care.
     */
    const val KEY_LOCKED_CHAT_COUNT = "key_locked_chat_count"
    const val LOCKED_CHAT_COUNT = "locked_chat_count"
}
