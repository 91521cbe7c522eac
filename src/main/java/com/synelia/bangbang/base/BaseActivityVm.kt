/*
 * Base activity that inflates a data-bound layout in onCreate and implements the navigator calls
 * for loading, toasts and confirmation popups. Subclasses supply the layout resource and view
 * model. dataBinding can be used only after super.onCreate has run. A single lazily built progress
 * dialog serves both the navigator methods and the showProgress and dismissProgress pair.
 */
package com.synelia.bangbang.base

import android.os.Bundle
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.ViewModel
import com.synelia.bangbang.common.ui.dialog.CustomPopupFragment
import com.synelia.bangbang.extensions.showToast
import com.synelia.bangbang.model.PopupData
import com.synelia.bangbang.ui.dialog.ProgressDialog
import com.trello.rxlifecycle2.components.support.RxFragmentActivity

abstract class BaseActivityVm<V : ViewModel, D : ViewDataBinding> : RxFragmentActivity(),
    BaseNavigator {

    lateinit var dataBinding: D

    abstract val viewModel: V

    abstract val layoutRes: Int

    /**
     * Built on first use, so an activity that never shows loading never creates it.
     */
    private val _progressDialog by lazy { ProgressDialog(this) }

    override fun showLoading() {
        _progressDialog.show()
    }

    override fun dismissLoading() {
        _progressDialog.dismiss()
    }

    override fun showToastMessage(msg: Any) {
        // A String is shown as given, and an Int is treated as a string resource id; any other
        // type is silently ignored.
        when (msg) {
            is String -> showToast(msg)
            is Int -> showToast(getString(msg))
        }
    }

    override fun showCustomPopup(title: Int, content: Int, ok: () -> Unit) {
        CustomPopupFragment.dialogShow(
            this,
            PopupData(getString(title), getString(content)),
            object : CustomPopupFragment.onPopupListener {
                override fun onOk() {
                    ok()
                }

                // Only OK runs the callback; cancel and back press close the popup with no action.
                override fun onCancel() {

                }

                override fun onBackPressed() {

                }
            })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        dataBinding = DataBindingUtil.setContentView(this, layoutRes)
        // Makes LiveData bound in the layout update the views only while this activity is active.
        dataBinding.lifecycleOwner = this
    }

    fun showProgress() {
        _progressDialog.show()
    }

    fun dismissProgress() {
        _progressDialog.dismiss()
    }
}
