/*
 * Shows a translucent popup with an image after a member report is handled, then closes itself one
 * second later. dialogShow passes the image string through the arguments and registers a listener.
 * onCreateView binds that string into the data-binding layout. onViewCreated then starts a
 * one-second timer that calls the listener's complete and afterwards dismisses the popup.
 */
package com.synelia.bangbang.common.ui.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.databinding.DataBindingUtil
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity

import com.synelia.bangbang.R
import com.synelia.bangbang.databinding.ViewMemberReportCompleteBinding
import com.trello.rxlifecycle2.components.support.RxAppCompatDialogFragment

import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers

import java.util.concurrent.TimeUnit

/**
 * 신고 처리가 완료 되었을 때 노출 되는 팝업
 */
class MemberReportCompleteFragment : RxAppCompatDialogFragment() {
    /**
     * Set through setListener before the dialog is shown; complete is skipped while this is null.
     */
    private var listener: OnPopupListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Translucent_NoTitleBar)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val binding = DataBindingUtil.inflate<ViewMemberReportCompleteBinding>(inflater,
                R.layout.view_member_report_complete, container, false)
        // Null when the "image" argument is missing, though dialogShow always sets it.
        binding.image = arguments?.getString("image")
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // 1초 후 완료 알림 및 팝업 닫기
        Flowable.just("").delay(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // The delay fires off the main thread, so observeOn moves this callback back
                    // to it before the listener and the dialog are touched.
                    listener?.complete()
                    // complete runs before the dismissal is requested, not after it.
                    dismissAllowingStateLoss()
                }
    }

    fun setListener(listener: OnPopupListener) {
        this.listener = listener
    }

    interface OnPopupListener {
        fun complete()
    }

    companion object {
        val TAG = "member_report_complete"

        fun dialogShow(activity: FragmentActivity, image: String, onPopupListener: OnPopupListener) {
            try {
                val ft = activity.supportFragmentManager.beginTransaction()
                val prev = activity.supportFragmentManager.findFragmentByTag(CustomPopupFragment.getTAG())

                if (prev != null) {
                    ft.remove(prev)
                }

                if (activity.isFinishing) return

                val dialog = MemberReportCompleteFragment()

                dialog.arguments = Bundle().apply {
                    putString("image", image)
                }

                dialog.setListener(onPopupListener)
                // Shown under this class's own TAG, "member_report_complete".
                dialog.show(activity.supportFragmentManager, TAG)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
