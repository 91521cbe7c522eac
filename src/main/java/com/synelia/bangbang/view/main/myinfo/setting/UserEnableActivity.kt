/*
 * Shows a screen where the user can pause the account or start deleting it. The pause button opens
 * a confirmation popup, and confirming calls accountPause on UserViewModel unless a paused status
 * is already stored. When the server accepts, the view model posts DO_PAUSE to viewAction. The
 * observer here then stores "STA004" and restarts MainActivity on a fresh task. The delete link
 * opens a three-choice popup, and one of those choices leads to UserWithdrawActivity.
 */
package com.synelia.bangbang.view.main.myinfo.setting

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.ImageButton
import android.widget.TextView

import com.pixplicity.easyprefs.library.Prefs
import com.synelia.bangbang.R
import com.synelia.bangbang.base.BaseActivity
import com.synelia.bangbang.common.ui.MainToolbar
import com.synelia.bangbang.databinding.ActivityUserStopBinding
import com.synelia.bangbang.extensions.showToast
import com.synelia.bangbang.util.showCustomExpandPopup
import com.synelia.bangbang.util.showCustomPopup
import com.synelia.bangbang.view.main.MainActivity

import org.koin.android.viewmodel.ext.android.viewModel

class UserEnableActivity : BaseActivity<UserViewModel, ActivityUserStopBinding>() {

    override val layoutRes: Int = R.layout.activity_user_stop
    override val viewModel: UserViewModel by viewModel()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The observer is registered in onCreate, before any button can be tapped, so it is in
        // place to receive the DO_PAUSE posted by accountPause; other values fall through the when
        // untouched.
        viewModel.viewAction.observe(this, {
            when (it) {
                viewModel.DO_PAUSE -> {
                    Prefs.putString("UserStatus", "STA004")
                    // Combining CLEAR_TASK with NEW_TASK removes this screen and everything
                    // beneath it, so the back button cannot return to settings after a pause.
                    startActivity(Intent(this,MainActivity::class.java).also { it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK) })
                }
            }
        })

        findViewById<TextView>(R.id.btn_user_delete).setOnClickListener {
            // Only the second of the three callbacks acts, opening the withdraw screen; the first
            // and third are empty.
            showCustomExpandPopup(this,R.string.are_you_remove_account,R.string.remove_account_message,
                    R.string.pause,R.string.user_delete,R.string.cancel,
                    { },
                    {startActivity(Intent(this,UserWithdrawActivity::class.java))},
                    { }
            )
        }
        val toolbar = findViewById<MainToolbar>(R.id.toolbar)
        toolbar.setCustomTitle(getString(R.string.deactivation))
        findViewById<ImageButton>(R.id.btn_toolbar_back).setOnClickListener { finish() }
        findViewById<Button>(R.id.btn_keep_going_meet).setOnClickListener {
            showCustomPopup(this,R.string.label_user_pause,R.string.msg_pause_popup,
                {
                    // "STA001" is used when nothing is stored, so a user with no saved status goes
                    // straight to accountPause; only a stored "STA004" short-circuits with a
                    // toast.
                    if (Prefs.getString("UserStatus", "STA001") == "STA004"){
                        showToast(getString(R.string.already_user_sleeped))
                    } else {
                        viewModel.accountPause()
                    }
                },
                {}
            )
        }

    }
}
