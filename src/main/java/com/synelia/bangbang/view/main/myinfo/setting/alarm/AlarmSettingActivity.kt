/*
 * Builds the alarm settings screen. After the base class sets up the bound layout, onCreate titles
 * the toolbar, wires its back button and fills a Groupie adapter on the alarm_list RecyclerView
 * with five rows. Each row pairs a localized title and a code string inside an Alarm with a
 * boolean flag. The rows are hard-coded in a fixed order and are not loaded through the view
 * model.
 */
package com.synelia.bangbang.view.main.myinfo.setting.alarm

import android.os.Bundle
import android.widget.ImageButton
import androidx.recyclerview.widget.RecyclerView
import com.synelia.bangbang.R
import com.synelia.bangbang.adapter.item.AlarmSettingItem
import com.synelia.bangbang.app.BangBangApp
import com.synelia.bangbang.base.BaseActivity
import com.synelia.bangbang.common.ui.MainToolbar
import com.synelia.bangbang.databinding.ActivityAlarmSettingBinding
import com.synelia.bangbang.model.Alarm
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.ViewHolder
import org.koin.android.viewmodel.ext.android.viewModel

class AlarmSettingActivity : BaseActivity<AlarmSettingViewModel, ActivityAlarmSettingBinding>() {

    override val layoutRes: Int = R.layout.activity_alarm_setting

    /**
     * Created on first use, which is the assignment to the RecyclerView in onCreate.
     */
    private val groupAdapter by lazy {
        GroupAdapter<ViewHolder>()
    }

    override val viewModel : AlarmSettingViewModel by viewModel()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val toolbar = findViewById<MainToolbar>(R.id.toolbar)
        toolbar.setCustomTitle(getString(R.string.setting))

        findViewById<ImageButton>(R.id.btn_toolbar_back)
                .setOnClickListener {
                    onBackPressed()
                }

        // The adapter is attached before any rows are added, so each add is reflected in the
        // attached list without a separate refresh.
        findViewById<RecyclerView>(R.id.alarm_list).adapter = groupAdapter

        // 알람항목 추가 (문자열, 값, 온오프)
        groupAdapter.add(
            AlarmSettingItem(
                Alarm(getString(R.string.success_inviate_join), "INVITE"),
                true
            ))
        groupAdapter.add(
            AlarmSettingItem(
                Alarm(getString(R.string.start_chat), "START_CHAT"),
                true
            ))
        // For the visitor row and the bang-received row the flag is true only when userInfo is
        // non-null and gender is exactly "M". A null userInfo gives false.
        groupAdapter.add(
            AlarmSettingItem(
                Alarm(getString(R.string.alarm_visit_user), "VISITOR"),
                BangBangApp.userInfo?.gender == "M"
            ))
        groupAdapter.add(
            AlarmSettingItem(
                Alarm(getString(R.string.bang_to_me), "BANG_RECEIVE"),
                BangBangApp.userInfo?.gender == "M"
            ))
        groupAdapter.add(
            AlarmSettingItem(
                Alarm(getString(R.string.bangbang_matching), "BANG_SUCCESS"),
                true
            ))
    }
}
