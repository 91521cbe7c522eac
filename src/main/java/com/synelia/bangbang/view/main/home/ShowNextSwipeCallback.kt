/*
 * A no-argument callback whose invoke does nothing when called.
 */
package com.synelia.bangbang.view.main.home

internal object ShowNextSwipeCallback : () -> Unit {

    override fun invoke() {
    }

}
