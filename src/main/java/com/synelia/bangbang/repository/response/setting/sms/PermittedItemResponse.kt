package com.synelia.bangbang.repository.response.setting.sms

// 알림 수신 상태를 보내줄 때 사용되는 모델.
data class PermittedItemResponse(
    val group: String,
    val code: String,
    val permitted: Boolean
)
