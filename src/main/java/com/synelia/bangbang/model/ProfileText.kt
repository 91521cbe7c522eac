/*
 * Pairs an integer header with text content, and does not implement Serializable.
 */
package com.synelia.bangbang.model

data class ProfileText(
    val header: Int,
    val content: String
)
