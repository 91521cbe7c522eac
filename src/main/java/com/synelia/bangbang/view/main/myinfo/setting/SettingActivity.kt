/*
 * Builds the settings screen from plain findViewById lookups: the toolbar back button finishes it,
 * and each settings button opens its own activity. Logout does not end the session here; the
 * button only emits true into viewModel.userLogout, and the screen reacts when
 * viewModel.successLogout emits. That subscription is added to viewModel.disposable, so it ends
 * when that container is cleared.
 */
package com.synelia.bangbang.view.main.myinfo.setting

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.synelia.bangbang.R
import com.synelia.bangbang.base.BaseActivity
import com.synelia.bangbang.common.ui.MainToolbar
import com.synelia.bangbang.databinding.ActivitySettingBinding
import com.synelia.bangbang.util.initData
import com.synelia.bangbang.view.login.IntroActivity
import com.synelia.bangbang.view.main.myinfo.setting.alarm.AlarmSettingActivity
import com.synelia.bangbang.view.main.myinfo.setting.sms.SuperSmsActivity
import com.synelia.bangbang.viewmodel.MyInfoViewModel
import io.reactivex.android.schedulers.AndroidSchedulers
import org.koin.android.viewmodel.ext.android.viewModel

/**
 * Settings hub: push alarms, pause, account deletion, SMS permits and logout.
 */
class SettingActivity : BaseActivity<MyInfoViewModel, ActivitySettingBinding>() {
    override val layoutRes: Int = R.layout.activity_setting
    override val viewModel: MyInfoViewModel by viewModel()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        findViewById<MainToolbar>(R.id.toolbar).setCustomTitle(getString(R.string.setting))
        findViewById<View>(R.id.btn_toolbar_back).setOnClickListener { finish() }

        findViewById<View>(R.id.btn_setting_alarm).setOnClickListener {
            startActivity(Intent(this, AlarmSettingActivity::class.java))
        }
        findViewById<View>(R.id.btn_setting_pause).setOnClickListener {
            startActivity(Intent(this, UserEnableActivity::class.java))
        }
        findViewById<View>(R.id.btn_setting_withdraw).setOnClickListener {
            startActivity(Intent(this, UserWithdrawActivity::class.java))
        }
        findViewById<View>(R.id.btn_setting_sms).setOnClickListener { SuperSmsActivity.start(this) }
        findViewById<View>(R.id.btn_setting_logout).setOnClickListener { viewModel.userLogout.onNext(true) }

        // Once the server has ended the session, the stored login is reset and the intro screen
        // opens on a cleared task, as after account deletion.
        viewModel.disposable += viewModel.successLogout
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                // initData runs before the intro is started, so the intro starts from the reset
                // state.
                initData()
                startActivity(Intent(this, IntroActivity::class.java).apply {
                    // FLAG_ACTIVITY_CLEAR_TASK only takes effect alongside FLAG_ACTIVITY_NEW_TASK.
                    // Together they drop every activity in the task, this one included, so back
                    // cannot return to settings.
                    addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
                })
            }
    }
}
