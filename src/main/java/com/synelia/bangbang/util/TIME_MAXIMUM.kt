/*
 * Declares a private singleton object with no members, visible only in this file.
 */
package com.synelia.bangbang.util

private object TIME_MAXIMUM
