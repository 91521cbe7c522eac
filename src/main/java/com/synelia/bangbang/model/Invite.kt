/*
 * Holds a single required integer reward with no default value.
 */
package com.synelia.bangbang.model

import java.io.Serializable

data class Invite(
    val reward : Int
) : Serializable
