/*
 * Callbacks through which the my-info view model hands results to its view.
 */
package com.synelia.bangbang.view.main.myinfo

import com.synelia.bangbang.base.BaseNavigator

interface MyInfoNavigator : BaseNavigator {
    fun getOnHavingFire(fire: Int)
    fun onResponseProfileSummary(profile: Int, ideal: Int)
}
