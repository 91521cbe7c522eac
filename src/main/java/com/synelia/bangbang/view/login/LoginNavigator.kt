/*
 * Defines the callbacks that report login and user-info results and route the user to SMS login,
 * registration or the main screen.
 */
package com.synelia.bangbang.view.login

import com.synelia.bangbang.model.Register

interface LoginNavigator {
    fun onLoginResult(flag: Int)
    fun onGetUserInfoResult(flag: Int)
    fun goSmsFacebookNoRegisted()
    fun goSmsLogin()
    fun goMain()
    fun goRegisterFromFacebook(register: Register?)
    fun goRegister(register: Register?, isFacebook: Boolean)
    fun showMessageWithId(res: Int)
    fun showMessage(message: String)
    fun showPopup(message: String)

    /**
     * The flags fall in two ranges, 100–105 and 200–201, with no value shared, so a received flag
     * matches exactly one constant.
     */
    companion object {
        const val SUCCESS_LOGIN = 100
        const val SUCCESS_LOGIN_FACEBOOK = 101
        const val SUCCESS_LOGIN_ACCOUNT_KIT = 102
        const val FAILED_LOGIN = 103
        const val FAILED_FACEBOOK_LOGIN_NO_REGISTERED = 104
        const val FAILED_ACCOUNT_KIT_LOGIN_NO_REGISTERED = 105

        const val SUCCESS_GET_USER_INFO_LOGIN = 200
        const val FAILED_GET_USER_INFO = 201
    }
}
