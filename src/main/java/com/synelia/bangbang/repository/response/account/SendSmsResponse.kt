package com.synelia.bangbang.repository.response.account

// 본인인증 번호 발송 response
data class SendSmsResponse(
    val verifyBefore: Long, // 인증 번호 유효 밀리초
    val resendAfter: Long // 인증 번호 재발송 가능 밀리초
)
