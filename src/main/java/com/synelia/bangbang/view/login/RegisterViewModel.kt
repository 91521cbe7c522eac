/*
 * Drives sign-up for the registration screen. Each register overload attaches the device push
 * token when one exists, calls the repository, and on a success code with an empty error code
 * stores the access token and member id in Prefs. It then requests the invite reward if a referrer
 * was given, and loads the profile through getUserInfo, which hands it to BangBangApp and tells
 * the navigator to finish. Error codes and failed requests dismiss loading, then show a popup or a
 * toast. Every subscription is added to disposable, and navigator must be set before register or
 * getUserInfo runs.
 */
package com.synelia.bangbang.view.login

import com.google.firebase.iid.FirebaseInstanceId
import com.pixplicity.easyprefs.library.Prefs
import com.synelia.bangbang.R
import com.synelia.bangbang.app.BangBangApp
import com.synelia.bangbang.base.BaseResponse
import com.synelia.bangbang.base.BaseViewModel
import com.synelia.bangbang.extensions.base
import com.synelia.bangbang.model.Invite
import com.synelia.bangbang.model.MemberDataMain
import com.synelia.bangbang.model.Register
import com.synelia.bangbang.network.ApiManager
import com.synelia.bangbang.repository.ServiceRepository
import com.synelia.bangbang.util.ACCESS_TOKEN
import com.synelia.bangbang.util.MEMBER_ID
import com.synelia.bangbang.util.SERVER_SUCCESS

class RegisterViewModel : BaseViewModel() {
    private val repository = ServiceRepository
    /**
     * lateinit, so a callback that reads it before assignment throws
     * UninitializedPropertyAccessException.
     */
    lateinit var navigator: RegisterNavigator

    fun register(register: Register, pinNumber: String, refferer: String) {
        // The token is null until Firebase has issued one; pushToken then keeps whatever value the
        // Register already holds.
        val token = FirebaseInstanceId.getInstance().token
        token?.let {
            register.pushToken = it
        }

        disposable += repository.register(register, pinNumber, refferer)
            .base()
            .subscribe({ model ->
                if (model.serverCode == SERVER_SUCCESS) {
                    // Success needs both the server code and an empty errorCode.
                    if (model.errorCode.isEmpty()) {
                        // Missing fields are stored as an empty string and 0, so later reads find
                        // a value instead of null.
                        Prefs.putString(ACCESS_TOKEN, model.results.accessToken ?: "")
                        Prefs.putInt(MEMBER_ID, model.results.memberId ?: 0)

                        // An empty referrer skips the reward request; inviteReward and getUserInfo
                        // are separate subscriptions, so neither waits for the other.
                        if (refferer.isNotEmpty()) {
                            inviteReward()
                        }
                        getUserInfo(register.gender)
                    } else {
                        navigator.dismissLoading()

                        // ERR0051 shows a local string resource, while ERR0052 and any other code
                        // show the server's message; the returns keep the fallback popup from
                        // showing a second time.
                        when(model.errorCode!!) {
                            "ERR0051" -> {
                                navigator.showPopup(R.string.already_exist_user)
                                return@subscribe
                            }

                            "ERR0052" -> {
                                navigator.showPopup(model.errorCodeMsg!!)
                                return@subscribe
                            }
                        }

                        navigator.showPopup(model.errorCodeMsg!!)
                    }
                }
            }, { e: Throwable ->
                navigator.dismissLoading()
                ApiManager.errorToast(e)
            })
    }

    /**
     * Same flow as the other overload, with the OAuth type, provider and token passed through to
     * the repository.
     */
    fun register(
        register: Register,
        pinNumber: String,
        refferer: String,
        oAuthType: String,
        oAuthProvider: String,
        oAuthToken: String
    ) {
        val token = FirebaseInstanceId.getInstance().token
        token?.let {
            register.pushToken = it
        }

        disposable += repository.register(register, pinNumber, refferer, oAuthType, oAuthProvider, oAuthToken)
            .base()
            .subscribe({ model ->
                if (model.serverCode == SERVER_SUCCESS) {
                    if (model.errorCode.isEmpty()) {

                        Prefs.putString(ACCESS_TOKEN, model.results.accessToken ?: "")
                        Prefs.putInt(MEMBER_ID, model.results.memberId ?: 0)


                        if (refferer.isNotEmpty()) {
                            inviteReward()
                        }
                        getUserInfo(register.gender)
                    } else {
                        navigator.dismissLoading()

                        when(model.errorCode!!) {
                            "ERR0051" -> {
                                navigator.showPopup(R.string.already_exist_user)
                                return@subscribe
                            }

                            "ERR0052" -> {
                                navigator.showPopup(model.errorCodeMsg!!)
                                return@subscribe
                            }
                        }

                        navigator.showPopup(model.errorCodeMsg!!)
                    }
                }
            }, { e: Throwable ->
                navigator.dismissLoading()
                ApiManager.errorToast(e)
            })
    }

    fun inviteReward() {
        // The response is only matched on its server code; only failures produce anything visible,
        // as a toast.
        disposable += repository.sendReward()
            .base()
            .subscribe({ response: BaseResponse<Invite> ->
                when (response.serverCode) {
                    SERVER_SUCCESS -> {

                    }
                }
            }, { e: Throwable ->
                ApiManager.errorToast(e)
            })
    }

    fun getUserInfo(gender: String) {
        disposable += repository.getMyProfileInfo()
            .base()
            .subscribe({ bbangMain: MemberDataMain ->
                if (bbangMain.serverCode == SERVER_SUCCESS) {
                    // Hands the full results to the app instance, skipped if instance is null, and
                    // keeps the profile in the static userInfo.
                    BangBangApp.instance?.setUserInfo(bbangMain.results)
                    BangBangApp.userInfo = bbangMain.results?.profile

                    // Reached only on a success code; gender comes from the Register used at
                    // sign-up.
                    navigator.finishRegister(gender)
                }
            }, { e: Throwable ->
                ApiManager.errorToast(e)
            })
    }
}
