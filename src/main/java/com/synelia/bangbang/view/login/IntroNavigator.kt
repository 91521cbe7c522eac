/*
 * Callbacks through which the intro view model reports update status and code loading.
 */
package com.synelia.bangbang.view.login

import com.synelia.bangbang.base.BaseNavigator

interface IntroNavigator : BaseNavigator {
    fun necessaryUpdate()
    fun recommendUpdate()
    fun doNotNeedUpdate()
    fun onSuccessGetCode()
}
