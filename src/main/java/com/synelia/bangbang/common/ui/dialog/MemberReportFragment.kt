/*
 * Shows a full-screen translucent dialog for reporting a match member. The member detail travels
 * in through the fragment arguments into the view model's profile field. The view model then
 * drives the UI by posting action codes on viewAction: loading codes toggle the host activity's
 * progress indicator, and focus codes show or hide the keyboard for the reason field. A success
 * code opens a completion dialog, and confirming it closes this dialog and calls the caller's
 * listener. Toast messages from the view model are shown as they arrive.
 */
package com.synelia.bangbang.common.ui.dialog

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.synelia.bangbang.R
import com.synelia.bangbang.base.BaseActivity
import com.synelia.bangbang.databinding.ViewMemberReportBinding
import com.synelia.bangbang.extensions.showToast
import com.synelia.bangbang.model.MatchMemberDetail
import com.synelia.bangbang.view.member.MemberReportViewModel
import com.trello.rxlifecycle2.components.support.RxAppCompatDialogFragment
import org.koin.android.viewmodel.ext.android.viewModel

class MemberReportFragment : RxAppCompatDialogFragment() {

    /**
     * Resolved lazily through Koin on first access, which happens in onCreateView when it is bound
     * to the layout.
     */
    val viewModel: MemberReportViewModel by viewModel()

    /**
     * Set only through setListener; when null, the success path still dismisses the dialog but no
     * callback runs.
     */
    private var listener: OnPopupListener? = null

    interface OnPopupListener {
        fun reportSuccess()
    }

    fun setListener(listener: OnPopupListener) {
        this.listener = listener
    }

    companion object {
        val TAG: String = "member_report_dialog"

        fun dialogShow(activity: FragmentActivity, data: MatchMemberDetail?, onPopupListener:OnPopupListener) {

            try {
                val ft = activity.supportFragmentManager.beginTransaction()
                val currentDialog = activity.supportFragmentManager.findFragmentByTag(CustomPopupFragment.getTAG())
                if (currentDialog != null) {
                    ft.remove(currentDialog)
                }

                // Returns before building the fragment when the activity is closing, so no dialog
                // is shown over it.
                if (activity.isFinishing) return

                val newFragment = MemberReportFragment()
                val args = Bundle()
                // Stored under the key data, which onCreateView reads back into profile; a null
                // member stays null there.
                args.putSerializable("data", data)
                newFragment.arguments = args
                newFragment.setListener(onPopupListener)
                newFragment.show(activity.supportFragmentManager, TAG)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The translucent no-title theme lets the layout fill the window over the screen beneath.
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Translucent_NoTitleBar)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val binding: ViewMemberReportBinding = DataBindingUtil.inflate(inflater, R.layout.view_member_report, container, false)

        // Resize mode shrinks the window when the keyboard opens, keeping the reason field
        // visible.
        dialog?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        binding.vm = viewModel
        viewModel.profile.set(arguments?.getSerializable("data") as MatchMemberDetail?)
        // Lets the layout's bindings observe the view model's LiveData with this fragment's
        // lifecycle.
        binding.lifecycleOwner = this

        val lifecycleOwner: LifecycleOwner = this
        viewModel.viewAction.observe(lifecycleOwner, Observer {
            when(it) {
                // Progress is dismissed before the completion dialog opens. Its image argument is
                // the first profile image name, or an empty string when there is no profile or no
                // images.
                viewModel.SUCCESS -> {
                    activity?.let { activity ->
                        (activity as? BaseActivity<*, *>)?.dismissProgress()

                        MemberReportCompleteFragment.dialogShow(activity, viewModel.profile.get()?.profileImages?.getOrNull(0)?.imageName ?: "", object :
                            MemberReportCompleteFragment.OnPopupListener {
                            override fun complete() {
                                // The state-loss-tolerant dismiss still closes the dialog after
                                // the activity has saved its state.
                                dismissAllowingStateLoss()
                                listener?.reportSuccess()
                            }
                        })
                    }
                }
                viewModel.FINISH -> {
                    dismissAllowingStateLoss()
                }
                viewModel.LOADING -> {
                    (activity as? BaseActivity<*, *>)?.showProgress()
                }
                viewModel.ENDLOADING -> {
                    (activity as? BaseActivity<*, *>)?.dismissProgress()
                }
                viewModel.FOCUS_EDITTEXT -> {
                    // The field is looked up on each action, and requireView throws if no view
                    // exists at that moment.
                    val editText = requireView().findViewById<EditText>(R.id.et_member_report_reason)
                    editText.requestFocus()
                    val imm = editText.context.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
                    imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT)
                }
                viewModel.HIDE_EDITTEXT -> {
                    val editText = requireView().findViewById<EditText>(R.id.et_member_report_reason)
                    val imm = editText.context.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
                    // HIDE_NOT_ALWAYS leaves the keyboard open if it was forced open rather than
                    // opened implicitly.
                    imm.hideSoftInputFromWindow(editText.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
                }
            }

        })

        viewModel.toast.observe(lifecycleOwner, Observer {
            showToast(it)
        })

        return binding.root
    }
}
