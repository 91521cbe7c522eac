/*
 * Declares shared top-level String, Int and Long constants: preference and extra keys, server
 * result and error code strings, request codes, timeouts and base URLs. Every entry is a val or
 * const val except FCM_URL, which is a var. String values match by text, so two names holding the
 * same text, such as SERVER_SUCCESS and STATUS_OK, compare equal.
 */
package com.synelia.bangbang.util

val PROVIDER_ID = "providerId"
val OAUTH_TOKEN = "oAuthToken"
const val BANG_RECEIVE = "BANG_RECEIVE"
const val BANG_SUCCESS = "BANG_SUCCESS"
val BANG_SEND = "SEND"
val FAIL = "FAIL"
val SUCCESS = "SUCCESS"
val NONE = "NONE"
const val VISITOR = "VISITOR"
val ACCESS_TOKEN = "accessToken"
val ACCOUNT_KIT = "ACCOUNT_KIT"
val ACCOUNT_KIT_PROVIDER_ID = "AccountKitProviderId"
val ACCOUNT_KIT_OAUTH_TOKEN = "AccountKitOauthToken"
val FACEBOOK = "FACEBOOK"
val FACEBOOK_PROVIDER_ID = "FacebookProviderId"
val FACEBOOK_OAUTH_TOKEN = "FacebookOauthToken"
val LOGIN_TYPE = "LoginType"
/**
 * Permission request codes are plain Ints (1000, 1001 and 10002), and a result callback can tell
 * requests apart only by these values, so each must differ from the other codes that callback
 * checks.
 */
val REQ_CODE_LOCATION_CHECK_PERMISSION = 1000
val REQ_CODE_LOCATION_CHECK_PHONE_PERMISSION = 1001
val REQ_CODE_READ_EXTERNAL_STORAGE_PERMISSION = 10002
val ERROR_GPS_OFF = "ERR0601"
const val LOCATION = "LOCATION"
const val HOME = "HOME"
const val VISIT_PROFILE = "NTF003"
val LAT = "LAT"
val LNG = "LNG"
/**
 * Written as a Long literal, so it can be passed where a Long is expected without conversion.
 */
val GPS_TIMEOUT = 4000L
val CHATTING_LOCK = "LOCK"
val CHATTING_UNLOCK = "UNLOCK"
/**
 * FCM_URL is the only var in this file, so any code may reassign it at runtime, and readers then
 * see whichever base URL was set last.
 */
var FCM_URL = "https://fcm.googleapis.com"
val PUSH_TOKEN = "pushToken"
val INVOKE_NEW_PUSH_TOKEN = "INVOKE_NEW_PUSH_TOKEN"
val IS_NEW_PUSH_TOKEN = "IS_NEW_PUSH_TOKEN"
val IS_REGISTER_PUSH_TOKEN = "IS_REGISTER_PUSH_TOKEN"
val IS_REGISTERED_TOKEN = "IS_REGISTERED_TOKEN"
val BANG_CHAT_USER_TOKEN = "bang_chat_user_token"
const val LIKE_YOU = "NTF001"
const val LIKE_YOU_TOO = "NTF002"
const val CHAT_LIST = "CHAT_LIST"
const val START_CHAT = "START_CHAT"
const val ALARM = "ALARM"
const val INVITE = "INVITE"
const val MY_PROFILE = "MY_PROFILE"
const val PASSED_INTRO = "PASSED_INTRO"
const val IS_SUPER_PASS = "SUPER_PASS"
const val IS_USER_PAUSE = "IS_USER_PAUSE"
const val FIRE_TOAST = "FIRE_TOAST"
const val PUSH_OPEN_CHATTING = "PUSH_OPEN_CHATTING"
const val DRINKING = "DRINKING"
const val SMOKING = "SMOKING"
const val RELIGION = "RELIGION"
const val IS_CHAT_ALARM = "IsChatAlarm"
const val NEWEST_VERSION = "Newest Version"
const val NOT_CONTAIN_SERVER_URL = "Not Contain Server Url"
const val UNKNOWN_NICKNAME = "Unknown Nickname"
const val CAN_NOT_GET_A_NICKNAME = "Can not get a nickname"
const val FAILED_UPLOAD_PROFILE_TO_CHAT_SERVER = "Failed to upload profile to chat server"
val BLUR_SAMPLE = 6
const val IS_REGISTERED_TOKEN_SEND_BIRD = "IS_REGISTERED_TOKEN_SEND_BIRD"

// server http result code
val SERVER_SUCCESS = "200"
/**
 * Result codes are Strings, so compare them with the string code as received, for example "210" ==
 * SERVER_NOT_LIST, never with the Int 210.
 */
val SERVER_NOT_LIST = "210"
val SERVER_MORE_LIST = "220"

// req code
val REQUEST_CODE_SEND_REWARD = 1002

// err code
const val ERR0012 = "ERR0012"
const val ERR0021 = "ERR0021"
const val ERR0020 = "ERR0020"
const val ERR0022 = "ERR0022"
const val ERR0023 = "ERR0023"
const val ERR0040 = "ERR0040"
const val ERR0051 = "ERR0051"
const val ERR0052 = "ERR0052"
const val ERR0053 = "ERR0053"

const val LEA001 = "LEA001"
const val LEA002 = "LEA002"
const val LEA003 = "LEA003"
const val LEA004 = "LEA004"
const val LEA005 = "LEA005"
const val LEA006 = "LEA006"
const val LEA007 = "LEA007"
const val LEA008 = "LEA008"
const val LEA009 = "LEA009"
const val LEA010 = "LEA010"

val FACEBOOK_SAND_BOX_URL = "https://platform-lookaside.fbsbx.com/"
val MATCHING_REMAIN_MILLS = "matching_remain_mills"

val IS_FACEBOOK_LOGIN = "IsFacebookLogin"

/**
 * Because this is a Long, multiplying an Int count by it gives a Long, for example 3 *
 * MILLION_SECOND is 3000L.
 */
const val MILLION_SECOND = 1000L

val IS_LOCATION_FIRST = "isLocationFirst"
const val PREF_IS_SHOW_APP_REVIEW = "is_shown_app_review"
val IS_FIRST_MATCHING = "IS_FIRST_MATCHING"
const val UTF_8 = "UTF-8"
val GOOGLE_API_HOST = "https://www.googleapis.com/androidpublisher"
val SUBSCRIBE_PURCHASE_TOKEN = "subscribe_purchase_token"
val SUBSCRIBE_KEY = "subscribe_key"
val TEST = "TEST"
val FACEBOOK_TOKEN = "facebookToken"
val CHAT_GUIDE = "chatGuide"
val INVITE_REGISTER = "inviteRegister"
val MEMBER_ID = "memberId"
const val CHAT_NOTI = "CHAT_NOTI"

val FROM_ALBUM = 10001
/**
 * These are the consecutive Ints 10001 to 10003. 10002 also equals
 * REQ_CODE_READ_EXTERNAL_STORAGE_PERMISSION, so one when over both sets cannot tell those two
 * apart.
 */
val FROM_MATCH_LIST = 10002
val FROM_ALARM = 10003
const val ALARM_START_CHAT = "NTF004"

/**
 * Has the same text as SERVER_SUCCESS, so the two compare equal.
 */
val STATUS_OK = "200"
val IS_FIRST_LOGIN = "IS_FIRST_LOGIN"
const val REGISTER_TOKEN_FOR_SENDBIRD = "REGISTER_TOKEN_FOR_SENDBIRD"
val IS_REGISTERED_SEND_BIRD_TOKEN = "IS_REGISTERED_SEND_BIRD_TOKEN"
const val INVITE_REGISTER_REWARD_FIRE = 20

const val TOTAL_BADGE_COUNT = "TOTAL_BADGE_COUNT"
const val ALARM_BADGE_COUNT = "ALARM_BADGE_COUNT"
const val CHAT_BADGE_COUNT = "CHAT_BADGE_COUNT"

val SEND001 = "SEND001"
val SEND002 = "SEND002"
val SEND003 = "SEND003"

const val DRI004 = "DRI004"
const val DRI999 = "DRI999"

const val SMO999 = "SMO999"

const val USER_STATUS = "UserStatus"
const val USER_STATUS_NORMAL = "STA001"
const val USER_STATUS_SLEEP = "STA004"

const val ALARM_READ_POSITION = "AlarmReadPosition"
val SEND_BIRD = "sendbird"

const val CHAT_BADGE = "CHAT_BADGE"

const val NOT_ENOUGH_FIRE = "NOT_ENOUGH_FIRE"

/**
 * A val fixed at true that cannot be reassigned, so any check on it always sees true.
 */
val IS_TEST_MODE = true

const val ALARM_BADGE = "ALARM_BADGE"
val MATCH_ARRIVE = "matchArrive"

const val SUPER_PASS_EXPIRE_MILLS = "SUPER_PASS_EXPIRE_MILLS"
