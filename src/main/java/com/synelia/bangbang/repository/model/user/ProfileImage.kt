/*
 * One profile image with its name, order number and nullable judgeYn value.
 */
package com.synelia.bangbang.repository.model.user

import java.io.Serializable

data class ProfileImage(
    var judgeYn: String?,
    var imageName: String,
    var orderNumber: Int
) : Serializable
