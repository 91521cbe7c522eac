/*
 * Describes one matched member for display; every field except the id is a string.
 */
package com.synelia.bangbang.model

import java.io.Serializable

data class MatchSuccess (
    val memberId:Int,
    val images: String,
    val distance: String,
    val nickname: String,
    val job: String,
    val age: String,
    val height: String
):Serializable
