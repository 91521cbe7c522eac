/*
 * Enumerates six reward kinds covering joining, inviting, completion and returning.
 */
package com.synelia.bangbang.model

enum class REWARDITEM {
    JOIN,
    PROFILE_COMPLETE,
    INVITE,
    INVITE_COMPLETE,
    IDEAL_COMPLETE,
    RETURN,
}
