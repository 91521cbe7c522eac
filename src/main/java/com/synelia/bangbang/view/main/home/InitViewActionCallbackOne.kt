/*
 * A no-argument callback whose invoke body is empty, so calling it does nothing.
 */
package com.synelia.bangbang.view.main.home

internal object InitViewActionCallbackOne : () -> Unit {
    override fun invoke() {
    }

}
