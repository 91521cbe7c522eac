package com.synelia.bangbang.model

/**
 * Enums serialize by constant name, so renaming one breaks previously serialized values.
 */
enum class SwipeStatus {
    ALREADY_SWIPE,  // 이미 스와이프한 상태
    SWIPEABLE,
    RE_LIKEABLE
}
