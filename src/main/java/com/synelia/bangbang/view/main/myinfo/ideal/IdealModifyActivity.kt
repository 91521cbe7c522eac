/*
 * Lets the user edit a partner preference: a height range plus religion, drinking and smoking
 * codes. On create, the activity registers itself as the view model's navigator and requests the
 * stored preference. When onReceivedIdeal delivers it, the widgets are filled and the object is
 * kept in userIdeal, which the seekbar and the popups then change in place. Pressing back sends
 * that object to the view model, and onUpdateIdeal returns the reward to the caller and closes the
 * screen.
 */
package com.synelia.bangbang.view.main.myinfo.ideal

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.crystal.crystalrangeseekbar.interfaces.OnRangeSeekbarChangeListener
import com.synelia.bangbang.R
import com.synelia.bangbang.app.BangBangApp
import com.synelia.bangbang.base.BaseActivity
import com.synelia.bangbang.common.ui.MainToolbar
import com.synelia.bangbang.databinding.ActivityIdealModifyBinding
import com.synelia.bangbang.model.Code
import com.synelia.bangbang.model.MatchMemberIdealType
import com.synelia.bangbang.util.profilePopupFragment
import kotlinx.android.synthetic.main.activity_ideal_modify.*
import org.koin.android.viewmodel.ext.android.viewModel

class IdealModifyActivity : BaseActivity<IdealModifyViewModel, ActivityIdealModifyBinding>(), IdealModifyNavigator {
    override val layoutRes: Int = R.layout.activity_ideal_modify
    override val viewModel: IdealModifyViewModel by viewModel()
    /**
     * Null until onReceivedIdeal runs; every edit goes through ?., so changes made before the
     * preference loads are silently dropped.
     */
    private var userIdeal: MatchMemberIdealType? = null

    private fun initToolbar() {
        findViewById<MainToolbar>(R.id.toolbar).setCustomTitle(getString(R.string.ideal)).apply {
            findViewById<View>(R.id.view_bottom_line).visibility = View.VISIBLE
            findViewById<ImageButton>(R.id.btn_toolbar_back).setOnClickListener {
                onBackPressed()
            }
        }
    }

    override fun onReceivedIdeal(ideal: MatchMemberIdealType) {
        setUserIdeal(ideal)
        userIdeal = ideal
        // The same instance is stored globally, so later in-place edits are visible through
        // BangBangApp.userIdeal as well.
        BangBangApp.userIdeal = ideal
    }

    override fun onUpdateIdeal(reward: Int) {
        val data = Intent()
        data.putExtra("fire", reward)
        // The reward travels under the key "fire", and the result code is
        // IDEAL_MODIFY_REQUEST_CODE rather than RESULT_OK, so the caller must check for that
        // value.
        setResult(IDEAL_MODIFY_REQUEST_CODE, data)
        finish()
    }

    override fun onBackPressed() {
        // Once loaded, back does not close the screen directly; it saves, and onUpdateIdeal
        // finishes the activity.
        if (userIdeal != null) {
            viewModel.updateIdeal(userIdeal ?: throw NullPointerException())
        } else {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set before getIdeal so the view model has a target for its callbacks.
        viewModel.navigator = this
        initToolbar()
        viewModel.getIdeal()
        range_height.setOnRangeSeekbarChangeListener(object : OnRangeSeekbarChangeListener {
            override fun valueChanged(minValue: Number, maxValue: Number) {
                // toInt truncates the seekbar's Number values, while the label below prints them
                // as given.
                userIdeal?.minHeight = minValue.toInt()
                userIdeal?.maxHeight = maxValue.toInt()
                tv_height_info.text = "$minValue - $maxValue cm"
            }
        })
        btn_sel_religion.setOnClickListener {
            // The group id strings must match the when branches in showProfilePopup, or a
            // selection updates only the label.
            checkAndShowProfilePopup(this, R.string.religion, "RELIGION", BangBangApp.codes, tv_user_code_religion)
        }
        btn_sel_drinking.setOnClickListener {
            checkAndShowProfilePopup(this, R.string.drinking, "DRINKING", BangBangApp.codes, tv_user_code_drinking)
        }
        btn_sel_smoking.setOnClickListener {
            checkAndShowProfilePopup(this, R.string.smoking, "SMOKING", BangBangApp.codes, tv_user_code_smoking)
        }
    }

    fun setUserIdeal() {
        // Falls back to 150–180 cm when no preference is loaded.
        range_height.setMinStartValue(userIdeal?.minHeight?.toFloat() ?: 150f)
        range_height.setMaxStartValue(userIdeal?.maxHeight?.toFloat() ?: 180f)
        range_height.apply()
        tv_user_code_religion?.apply {
            text = "${BangBangApp.codes[userIdeal?.religionCode]?.codeName ?: ""}"
        }
        tv_user_code_drinking?.apply {
            text = "${BangBangApp.codes[userIdeal?.drinkingCode]?.codeName ?: ""}"
        }
        tv_user_code_smoking?.apply {
            text = "${BangBangApp.codes[userIdeal?.smokingCode]?.codeName ?: ""}"
        }
    }

    private fun setUserIdeal(ideal: MatchMemberIdealType) {
        range_height.setMinStartValue(ideal.minHeight.toFloat())
        range_height.setMaxStartValue(ideal.maxHeight.toFloat())
        // The start values take effect only once the seekbar's own apply() is called.
        range_height.apply()

        tv_user_code_religion?.apply {
            // Looks up the display name by code id; a null or unknown id shows empty text.
            text = "${BangBangApp.codes[ideal.religionCode]?.codeName ?: ""}"
        }
        tv_user_code_drinking?.apply {
            text = "${BangBangApp.codes[ideal.drinkingCode]?.codeName ?: ""}"
        }
        tv_user_code_smoking?.apply {
            text = "${BangBangApp.codes[ideal.smokingCode]?.codeName ?: ""}"
        }
    }

    private fun checkAndShowProfilePopup(activity: FragmentActivity, title: Int, groupId: String, codes: HashMap<String, Code>, textView: TextView) {
        // With an empty code table, the table is fetched first; if the fetch fails, a toast is
        // shown and the screen closes instead of showing the popup.
        if (BangBangApp.codes.size == 0) {
            viewModel.getCodeList({
                showProfilePopup(activity, title, groupId, codes, textView)
            }, {
                showToastAndCloseActivity(R.string.error_occur)
            })
        } else {
            showProfilePopup(activity, title, groupId, codes, textView)
        }
    }

    private fun showProfilePopup(activity: FragmentActivity, title: Int, groupId: String, codes: HashMap<String, Code>, textView: TextView) {
        val codeList = ArrayList<Code>()
        // Keeps only codes of the requested group, leaving out DRI004, and copies just their id
        // and name.
        codes.forEach { (_, code) ->
            if (code.codeGroupId == groupId && code.codeId != "DRI004") {
                codeList.add(Code(code.codeId, code.codeName))
            }
        }

        profilePopupFragment(activity, title, codeList) {
            textView.text = "${it.codeName}"
            // The picked code is written into the field matching the group, so it is included in
            // the save on back.
            when (groupId) {
                "RELIGION" -> {
                    userIdeal?.religionCode = it.codeId
                }
                "DRINKING" -> {
                    userIdeal?.drinkingCode = it.codeId
                }
                "SMOKING" -> {
                    userIdeal?.smokingCode = it.codeId
                }
            }
        }
    }

    companion object {
        const val IDEAL_MODIFY_REQUEST_CODE = 5001
    }
}
