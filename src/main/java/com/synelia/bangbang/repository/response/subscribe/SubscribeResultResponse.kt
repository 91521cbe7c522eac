package com.synelia.bangbang.repository.response.subscribe

/**
 * Subscription result response; the expiry time is given in milliseconds.
 */
data class SubscribeResultResponse(
    val type: String, // 구독 정보
    val subscribed: Boolean, // 구독 여부
    val expiryTimeMillis: Long // 구독 만료 기간 millis
)
