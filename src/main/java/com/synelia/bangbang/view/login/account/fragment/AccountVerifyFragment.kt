/*
 * Shows the account-verified step and calls the finish callback 1.5 seconds after setDelay posts
 * runnable on handler.
 */
package com.synelia.bangbang.view.login.account.fragment

import android.os.Bundle
import android.os.Handler
import android.view.View
import com.synelia.bangbang.R
import com.synelia.bangbang.base.NormalBaseFragment

class AccountVerifyFragment(private val finish: () -> Unit) : NormalBaseFragment() {
    override val layoutRes: Int = R.layout.view_account_step_verified
    val handler = Handler()
    var pauseSwitch = false

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

    val runnable = Runnable {
        finish()
    }

    fun setDelay() {
        handler.postDelayed(runnable, 1500)
    }

    /**
     * Reposts the same 1500 ms delay only if pauseSwitch is set, then clears the flag so a second
     * call posts nothing.
     */
    fun setHandler() {
        if (pauseSwitch) {
            handler.postDelayed(runnable, 1500)
            pauseSwitch = false
        }
    }
}
