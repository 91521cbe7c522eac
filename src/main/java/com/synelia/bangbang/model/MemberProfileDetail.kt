/*
 * Serializable detailed member view whose swipe flags are derived from the swipe status name.
 */
package com.synelia.bangbang.model

data class MemberProfileDetail (
    var profile: MatchMemberDetail?,
    val idealType: MatchMemberIdealType?,
    val openIdeal: Boolean,
    var distance: Int?,
    val swipeStatus: String? = SwipeStatus.ALREADY_SWIPE.name
) : java.io.Serializable {
    /**
     * True only for SWIPEABLE or RE_LIKEABLE, so a null status or the ALREADY_SWIPE default gives
     * false.
     */
    val swipeable: Boolean
        get() {
            return swipeStatus == SwipeStatus.SWIPEABLE.name || swipeStatus == SwipeStatus.RE_LIKEABLE.name
        }

    val isShowLike: Boolean
        get() {
            return swipeStatus == SwipeStatus.RE_LIKEABLE.name
        }
}
