/*
 * Serializable value holding a nickname, an image string and a Long mills.
 */
package com.synelia.bangbang.model

data class NextSwipe (
    val nickname: String,
    val image: String,
    val mills: Long
) : java.io.Serializable
