package com.synelia.bangbang.repository.results

import com.synelia.bangbang.repository.model.user.Member
import java.io.Serializable

// 매칭 회원 조회 결과 모델
data class GetMatchMember(
    val remainMillis: Long, // 다음 매칭 가능 시간
    val remainSwipeable: Int, // 남은 매칭 할 수 있는 최대 숫자
    val members: List<Member> // 다음 매칭 회원 정보
) : Serializable
