package com.synelia.bangbang.model

data class Reward(
        val reward: Int = 0,
        val code: String
)
fun List<Reward>.getReward(code:String):Int{

    // The code must match exactly one entry; invite rewards use fixed amounts instead of its value
    val reward = this.single {
        it.code == code
    }.reward

    /**
     * The lookup above runs first, so even INVITE codes throw when missing or duplicated in the
     * list.
     */
    return when (code) {
        REWARDITEM.INVITE.name -> {
            3
        }
        REWARDITEM.INVITE_COMPLETE.name -> {
            20
        }
        else -> reward
    }
}
