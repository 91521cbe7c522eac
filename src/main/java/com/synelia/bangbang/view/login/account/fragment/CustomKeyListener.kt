package com.synelia.bangbang.view.login.account.fragment

import android.view.KeyEvent
import android.view.View

class CustomKeyListener(private val keyListenerEvent: KeyListenerEvent) : View.OnKeyListener {

    interface KeyListenerEvent {
        fun previousFocus()
    }

    /**
     * Always returns true, so every key event on the view is consumed, not only back.
     */
    override fun onKey(v: View?, keyCode: Int, event: KeyEvent?): Boolean {
        // Only the press moves focus; its release is consumed without a second move.
        if (keyCode == KeyEvent.KEYCODE_BACK && event?.action == KeyEvent.ACTION_DOWN) {
            keyListenerEvent.previousFocus()
        }
        return true
    }
}
