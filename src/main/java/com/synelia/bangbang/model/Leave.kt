/*
 * Pairs a code with a description, both required and neither nullable.
 */
package com.synelia.bangbang.model

data class Leave(
    var code : String,
    var desc : String
)
