package com.synelia.bangbang.view.main.myinfo.ideal

import java.io.Serializable

/**
 * Serializable holder for a reward amount, which defaults to zero.
 */
data class IdealModifyResult (
        val reward: Int = 0
) : Serializable
