/*
 * Extends BaseNavigator with registration messages, a popup and a gender-taking finish callback.
 */
package com.synelia.bangbang.view.login

import com.synelia.bangbang.base.BaseNavigator

interface RegisterNavigator : BaseNavigator {
    fun showMessage(message: String)
    fun showPopup(message: Any)
    fun finishRegister(gender: String)
}
