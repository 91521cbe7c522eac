/*
 * ERROR_LOGIN is a var, so any code may replace its text.
 */
package com.synelia.bangbang.util

var ERROR_LOGIN = "Error Login"
