package com.synelia.bangbang.repository.response.sendbird

// 샌드버드 회원정보 response
data class SendBirdResponse(
    val id: Int, // paypay_member_sendbird PK
    val memberId: Int, // paypay_member PK
    val profileUrl: String, // 프로필 사진 주소
    val accessToken: String // 샌드버드 액세스 토큰
)
