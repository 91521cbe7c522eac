/*
 * Extension on Int that reports whether the value equals zero.
 */
package com.synelia.bangbang.extensions

fun Int.isZero(): Boolean {
    return this == 0
}
