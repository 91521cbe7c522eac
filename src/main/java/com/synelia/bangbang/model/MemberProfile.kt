/*
 * Serializable holder of a member profile, ideal type and two flags.
 */
package com.synelia.bangbang.model

data class MemberProfile(
    var profile: MatchMember?,
    val idealType: MatchMemberIdealType?,
    val openIdeal: Boolean,
    val swipeable: Boolean
) : java.io.Serializable
