package com.synelia.bangbang.model

import java.io.Serializable

/**
 * Both values are non-null, so an instance always carries images and nickname.
 */
data class ChatStart(
    /**
     * 첫번째 채팅 시작에 필요한 정보를 담는 데이터 모델 클래스
     */

    val images: String,
    val nickname: String
): Serializable
