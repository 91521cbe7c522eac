/*
 * Non-cancelable progress dialog with a transparent window that dismisses itself 30 seconds after
 * show(). Both show and dismiss do nothing while the parent activity is finishing.
 */
package com.synelia.bangbang.ui.dialog

import android.graphics.drawable.ColorDrawable
import android.os.Handler
import androidx.appcompat.app.AppCompatDialog
import androidx.fragment.app.FragmentActivity
import com.synelia.bangbang.R

/**
 * ProgressDialog - ProgressDialogを実装するクラス
 * - 引数に親アクティビティを渡す方法
 *   - AppCompat系
 * @param activity 親アクティビティ
 */
class ProgressDialog(var activity: FragmentActivity): AppCompatDialog(activity){
    init {
        setCancelable(false)
        window?.setBackgroundDrawable(ColorDrawable(0))
        setContentView(R.layout.dialog_progress)
    }

    override fun show() {
        if(!activity.isFinishing){
            super.show()
        }
        // The timer is posted even when the dialog was not shown; 1000 * 30 is 30,000 ms.
        val handler = Handler()
        handler.postDelayed({
                dismiss()
        }, 1000 * 30)
    }

    override fun dismiss() {
        if(!activity.isFinishing) {
            super.dismiss()
        }
    }
}
