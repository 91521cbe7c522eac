/*
 * A no-argument callback with an empty invoke body; calling it has no effect.
 */
package com.synelia.bangbang.view.main.home

internal object InitViewActionCallbackTwo : () -> Unit {
    override fun invoke() {
    }

}
