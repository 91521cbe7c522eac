/*
 * UI actions a screen exposes: toasts, closing with a toast, reward dialog, loading hooks, confirm
 * popups.
 */
package com.synelia.bangbang.base

interface BaseNavigator {
    fun showToastMessage(msg: Any)
    fun showToastAndCloseActivity(msg: Any)
    fun showToastFireDialog(text: Int, reward: Int)
    fun showLoading()
    fun dismissLoading()
    fun showCustomPopup(title:Int, content:Int, ok:()->Unit)
    fun showCustomPopup(title:Int, content:String, ok:()->Unit)
}
