/*
 * Carries two nullable Int done ratios, one ideal and one profile.
 */
package com.synelia.bangbang.model

data class ProfileSummary(
    val idealDoneRatio : Int?
    , val profileDoneRatio : Int?
) : java.io.Serializable
