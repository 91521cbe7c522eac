/*
 * Wraps the list of matched members in one response object.
 */
package com.synelia.bangbang.model

data class MatchSuccessMain(
    val members : ArrayList<MatchSuccess>
)
