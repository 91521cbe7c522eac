/*
 * Serializable holder for a single reward count, which defaults to 0 when omitted.
 */
package com.synelia.bangbang.view.main.myinfo.profile

import java.io.Serializable

data class ProfileModifyResult(
    val reward: Int = 0
) : Serializable
