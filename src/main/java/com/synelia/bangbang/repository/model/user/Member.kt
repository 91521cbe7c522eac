/*
 * Holds a member's profile data and images; Serializable, so every field type, including
 * ProfileImage, must stay serializable.
 */
package com.synelia.bangbang.repository.model.user

import java.io.Serializable

data class Member(
    var profileImages: MutableList<ProfileImage>,
    var distance: String,
    var gender: String,
    var nickname: String,
    var job: String?,
    var age: Int,
    var height: String,
    var memberId: Int
) : Serializable
