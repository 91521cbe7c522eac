package com.synelia.bangbang.view.store.reward

/**
 * aid is passed to AdmobReward to load the ad for this offer.
 */
data class FireReward(
    val id: Int,
    val aid: String,
    val cash: Int, // 보상획득 갯수
    val description: String,
    val rewardableAt: Long // 보상을 획득할 수 있는 시간
)
