/*
 * Lists five reasons for leaving the service, each bound to a fixed code and a localized
 * description. Tapping a reason calls unsign, which opens a confirmation popup. Only confirming
 * that popup passes the code, the description and this activity to MyInfoViewModel.unregister;
 * backing out or cancelling sends nothing.
 */
package com.synelia.bangbang.view.main.myinfo.setting

import android.os.Bundle
import android.widget.ImageButton
import android.widget.TextView

import com.synelia.bangbang.R
import com.synelia.bangbang.base.BaseActivity
import com.synelia.bangbang.common.ui.MainToolbar
import com.synelia.bangbang.common.ui.dialog.CustomPopupFragment
import com.synelia.bangbang.databinding.FragmentUserAccountDeleteBinding
import com.synelia.bangbang.model.PopupData
import com.synelia.bangbang.view.main.myinfo.MyInfoViewModel

import org.koin.android.viewmodel.ext.android.viewModel

class UserWithdrawActivity : BaseActivity<MyInfoViewModel,FragmentUserAccountDeleteBinding>() {
    override val layoutRes: Int = R.layout.fragment_user_account_delete

    override val viewModel: MyInfoViewModel by viewModel()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val toolbar = findViewById<MainToolbar>(R.id.toolbar)
        toolbar.setCustomTitle(getString(R.string.do_user_delete))
        findViewById<ImageButton>(R.id.btn_toolbar_back).setOnClickListener { onBackPressed() }
        // The codes do not follow the leave_ view order, for example leave_4 sends "LEA001", so
        // changing a row means changing its code and its string together.
        findViewById<TextView>(R.id.leave_1).setOnClickListener { unsign("LEA007",getString(R.string.start_a_new)) }
        findViewById<TextView>(R.id.leave_2).setOnClickListener { unsign("LEA008",getString(R.string.have_a_problem)) }
        findViewById<TextView>(R.id.leave_3).setOnClickListener { unsign("LEA009",getString(R.string.do_not_like_bangbang)) }
        findViewById<TextView>(R.id.leave_4).setOnClickListener { unsign("LEA001",getString(R.string.found_a_lover)) }
        findViewById<TextView>(R.id.leave_5).setOnClickListener { unsign("LEA010",getString(R.string.try_to_stop_using_faw)) }
    }

    /**
     * Every reason shows the same popup text; code and desc are captured by the listener and used
     * only when the user taps OK.
     */
    private fun unsign(code:String,desc:String) {
        CustomPopupFragment.dialogShow(this, PopupData(getString(R.string.unregister),getString(R.string.asking_unregister)),object : CustomPopupFragment.onPopupListener {
            override fun onOk() {
                // The label is required because a plain this here would refer to the anonymous
                // listener, not the activity.
                viewModel.unregister(code,desc,this@UserWithdrawActivity)
            }

            // Backing out and cancelling are left empty, so neither leads to an unregister
            // request.
            override fun onBackPressed() {

            }

            override fun onCancel() {

            }

        })
    }
}
