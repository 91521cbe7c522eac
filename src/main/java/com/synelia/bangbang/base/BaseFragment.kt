/*
 * Base class for data-bound screens: a subclass supplies a layout resource and a view model,
 * onCreateView inflates that layout into dataBinding, and onViewCreated sets the binding's
 * lifecycle owner, creates a BranchEventItem and Firebase Analytics, and binds the view model's
 * disposable to the fragment lifecycle. dataBinding, branchEvent and firebaseAnalytics are
 * lateinit, so they are usable only after those two callbacks have run. It also implements
 * BaseNavigator with toasts, a formatted reward dialog and confirm popups. It also offers an
 * invite flow: a reward popup whose OK calls DynamicLink().inviteFriend through the host
 * BaseActivity.
 */
package com.synelia.bangbang.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.Fragment
import com.google.firebase.analytics.FirebaseAnalytics
import com.pixplicity.easyprefs.library.Prefs
import com.synelia.bangbang.R
import com.synelia.bangbang.app.BangBangApp
import com.synelia.bangbang.branch.BranchEventItem
import com.synelia.bangbang.common.ui.dialog.CustomPopupFragment
import com.synelia.bangbang.common.ui.dialog.FirePopupFragment
import com.synelia.bangbang.extensions.showToast
import com.synelia.bangbang.firebase.DynamicLink
import com.synelia.bangbang.model.PopupData
import com.synelia.bangbang.model.PopupFireData
import com.synelia.bangbang.model.REWARDITEM
import com.synelia.bangbang.model.getReward
import com.synelia.bangbang.ui.dialog.FireMessageDialog
import com.synelia.bangbang.util.MEMBER_ID

abstract class BaseFragment<V: BaseViewModel, Db : ViewDataBinding>: Fragment(), BaseNavigator {
    lateinit var dataBinding: Db
    lateinit var branchEvent: BranchEventItem
    lateinit var firebaseAnalytics: FirebaseAnalytics

    /**
     * A String is shown as is and an Int is treated as a string resource id; any other type shows
     * nothing.
     */
    override fun showToastMessage(msg: Any) {
        when (msg) {
            is String -> showToast(msg)
            is Int -> showToast(getString(msg))
        }
    }

    override fun showLoading() {

    }

    override fun dismissLoading() {
    }

    override fun showToastAndCloseActivity(msg: Any) {
        when (msg) {
            is String -> showToast(msg)
            is Int -> showToast(getString(msg))
        }

        // Finishes the host only when attached; a detached fragment just shows the toast.
        activity?.let {
            it.finish()
        }
    }

    override fun showToastFireDialog(text: Int, reward: Int) {
        // The reward fills the resource's format placeholder, so a reward of 50 is inserted into
        // the text as 50.
        val msg = getString(text, reward)
        val dialog = FireMessageDialog()

        val bundle = Bundle()
        // The dialog reads its text from the "message" argument key.
        bundle.putString("message", msg)
        dialog.arguments = bundle
        fragmentManager?.let { dialog.show(it, "") }
    }

    /**
     * Only OK runs the callback; cancel and back simply dismiss without calling it.
     */
    override fun showCustomPopup(title: Int, content: Int, ok : () -> Unit){
        activity?.let {
            CustomPopupFragment.dialogShow(it, PopupData(it.getString(title), it.getString(content)),
                object : CustomPopupFragment.onPopupListener {
                    override fun onOk() {
                        ok()
                    }

                    override fun onCancel() {
                    }

                    override fun onBackPressed() {
                    }
                })
        }
    }

    /**
     * Same as the overload above, but the content is a ready string instead of a resource id.
     */
    override fun showCustomPopup(title: Int, content: String, ok: () -> Unit) {
        activity?.let {
            CustomPopupFragment.dialogShow(it, PopupData(it.getString(title), content),
                    object : CustomPopupFragment.onPopupListener {
                        override fun onOk() {
                            ok()
                        }

                        override fun onCancel() {
                        }

                        override fun onBackPressed() {
                        }
                    })
        }
    }

    @get:LayoutRes
    abstract val layoutRes: Int
    abstract val viewModel: V

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment manager attaches the returned root itself.
        dataBinding = DataBindingUtil.inflate(inflater,layoutRes,container, false)
        return dataBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Lets LiveData-bound expressions in the layout update with this fragment's lifecycle.
        dataBinding.lifecycleOwner = this
        branchEvent = BranchEventItem(view.context)
        firebaseAnalytics = FirebaseAnalytics.getInstance(view.context)
        viewModel.disposable.bindTo(lifecycle)
    }

    fun inviteFriend(){
        activity?.let { it ->
            (it as BaseActivity<*,*>).let {
                it.showProgress()

                // Uses the stored member id, or 0 when none was saved; progress stays visible
                // until the callback dismisses it.
                DynamicLink().inviteFriend(it, Prefs.getInt(MEMBER_ID, 0)) {
                    it.dismissProgress()
                }
            }
        }
    }

    fun showInvitePopup(){
        activity?.let {
            val rewardItem = BangBangApp.rewardInfo
            // The text is formatted with two amounts looked up in the app-wide reward info by the
            // INVITE and INVITE_COMPLETE names.
            FirePopupFragment.dialogShow(it,
                PopupFireData(
                    content = getString(R.string.txt_chat_invite,
                        rewardItem.getReward(REWARDITEM.INVITE.name),
                        rewardItem.getReward(REWARDITEM.INVITE_COMPLETE.name)),
                    confirm = getString(R.string.friend_invite),
                    cancel = getString(R.string.cancel)),
                object : FirePopupFragment.onPopupListener {
                    override fun onOk() {
                        inviteFriend()
                    }

                    override fun onCancel() {
                    }

                    override fun onBackPressed() {
                    }
                })
        }
    }

}
