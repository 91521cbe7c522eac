/*
 * Wraps the two SMS verification calls, requesting a code and submitting a pin, over a service
 * obtained without headers. Each call sends the display language, adds its subscription to the
 * inherited disposable, and reports through caller lambdas. Any non-null errorCode in a response
 * counts as a failure. The server's errorCodeMsg is preferred, and a fixed English text for known
 * codes is the fallback.
 */
package com.synelia.bangbang.view.login.account

import com.synelia.bangbang.base.BaseViewModel
import com.synelia.bangbang.extensions.base
import com.synelia.bangbang.network.ApiClient
import com.synelia.bangbang.network.ApiService
import com.synelia.bangbang.util.getDisplayLanguage

class AccountViewModel : BaseViewModel() {
    /**
     * This is a getter, so ApiClient.getNoneHeaderService is called again on every access instead
     * of being stored.
     */
    private val apiService: ApiService
        get() = ApiClient.getNoneHeaderService(ApiService::class.java)

    fun getSms(phoneNumber: String,
               callback: (verifyBefore: Long, resendAfter: Long) -> Unit,
               failed: (errorMessage: String) -> Unit) {
        disposable += apiService.getSms(getDisplayLanguage(), phoneNumber)
            .base()
            .subscribe({ response ->
                if (response.errorCode != null) {
                    // An error code wins even if results are also present. Unknown codes fall back
                    // to "error".
                    when (response.errorCode) {
                        "ERR0020" -> {
                            failed(response.errorCodeMsg ?: "We already send a sms, You can request this a few minutes later.")
                        }
                        "ERR0021" -> {
                            failed(response.errorCodeMsg ?: "Pin has expired")
                        }
                        "ERR0022" -> {
                            failed(response.errorCodeMsg ?: "Invalid pin")
                        }
                        "ERR0023" -> {
                            failed(response.errorCodeMsg ?: "Already verified")
                        }
                        else -> {
                            failed(response.errorCodeMsg ?: "error")
                        }
                    }
                } else {
                    // A missing results object or field becomes 0. For example, null results call
                    // callback(0, 0), which the activity passes on as verify 0 and resendAfter 0.
                    callback(response.results?.verifyBefore ?: 0, response.results?.resendAfter ?: 0)
                }
            }, {
                // Network or stream errors also reach failed, using the throwable's message or
                // "error".
                failed(it.message ?: "error")
            })
    }

    /**
     * Submits the received pin for the phone number. It uses the same error mapping as getSms, and
     * success carries no data.
     */
    fun sendSmsNumber(phoneNumber: String, pinNumber: String, success: () -> Unit, failed: (errorMessage: String) -> Unit) {
        disposable += apiService.sendSms(getDisplayLanguage(), phoneNumber, pinNumber)
            .base()
            .subscribe({
                if (it.errorCode != null) {
                    when (it.errorCode) {
                        "ERR0020" -> {
                            failed(it.errorCodeMsg ?: "We already send a sms, You can request this a few minutes later.")
                        }
                        "ERR0021" -> {
                            failed(it.errorCodeMsg ?: "Pin has expired")
                        }
                        "ERR0022" -> {
                            failed(it.errorCodeMsg ?: "Invalid pin")
                        }
                        "ERR0023" -> {
                            failed(it.errorCodeMsg ?: "Already verified")
                        }
                        else -> {
                            failed(it.errorCodeMsg ?: "error")
                        }
                    }
                } else {
                    success()
                }
            }, {
                // Stream errors map the same way as in getSms.
                failed(it.message ?: "error")
            })
    }
}
