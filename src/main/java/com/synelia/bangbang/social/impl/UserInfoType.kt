package com.synelia.bangbang.social.impl

/** The user details a social login returns; the names also serve as preference keys. */
enum class UserInfoType { ID, NAME, NICKNAME, PROFILE_PICTURE }
