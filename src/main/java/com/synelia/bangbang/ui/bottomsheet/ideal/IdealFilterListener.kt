/*
 * Callback the filter sheet calls once an update attempt finishes.
 */
package com.synelia.bangbang.ui.bottomsheet.ideal

interface IdealFilterListener {
    fun onFinishMatchingFilter()
}
