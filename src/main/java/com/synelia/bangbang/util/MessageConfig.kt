/*
 * Shared user-facing message strings are kept as compile-time constants for general errors,
 * sign-in outcomes and a confirm label. Being const val, each value is inlined into its callers.
 */
package com.synelia.bangbang.util

/**
 * 메시지 관련 모음 Config
 */
// Error Message
const val ERROR_MESSAGE = "Error occurred. Please report to the administrator"
// For Login
const val LOGIN_ERROR = "Error occurred while signing in."
const val CANCELED_LOGIN = "You have been signed out due to time out."
const val NOT_EXIST_USER = "No account information found."
const val SUCCESS_GET_USER_INFO = "Successfully loaded account information."
const val PLZ_RE_LOGIN = "The account has been signed out. Please sign in again."
const val FAILED_LOGIN_SENDBIRD = "Failed to connect SendBird"

const val CONFIRM = "Confirm"
