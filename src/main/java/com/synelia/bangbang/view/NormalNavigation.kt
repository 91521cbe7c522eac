/*
 * Declares callbacks a screen implements to show messages or alert popups and to finish itself.
 */
package com.synelia.bangbang.view

import com.synelia.bangbang.base.BaseNavigator

interface NormalNavigation : BaseNavigator {
    fun showMessage(message: String)

    fun showMessageWithId(res: Int)

    fun showAlertPopup(title: Int, content: Int, ok: Int, cancel: Int)

    fun finishActivity()
}
