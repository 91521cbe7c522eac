/*
 * Listener contract with one bangSuccess notification that takes no arguments and returns nothing.
 */
package com.synelia.bangbang.service

interface IRemoteServiceCallback {
    fun bangSuccess()
}
