/*
 * Keys for login providers and their configs; Facebook is the only one.
 */
package com.synelia.bangbang.social.impl

enum class SocialType { FACEBOOK }
