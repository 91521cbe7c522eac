/*
 * Shows a full-screen translucent popup when a match succeeds, filled from a serializable match
 * record passed through the fragment arguments. The companion dialogShow builds the fragment,
 * stores the record under "data", sets the listener and shows the popup. onCreateView reads that
 * record, loads both profile images and logs the popup view to Branch, Facebook and Firebase. Both
 * buttons close the popup through dismissAllowingStateLoss, which clears a flag. onDestroy reports
 * a back press to the listener only while that flag is still set, so any other way of closing
 * counts as going back.
 */
package com.synelia.bangbang.common.ui.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity

import com.facebook.appevents.AppEventsLogger
import com.google.firebase.analytics.FirebaseAnalytics
import com.synelia.bangbang.R
import com.synelia.bangbang.app.BangBangApp
import com.synelia.bangbang.branch.BranchEventItem
import com.synelia.bangbang.extensions.loadCircleImage
import com.synelia.bangbang.model.MatchSuccess
import com.trello.rxlifecycle2.components.support.RxAppCompatDialogFragment

/**
 * 매칭 성공 팝업
 */
class MatchPopupFragment : RxAppCompatDialogFragment() {
    /**
     * Set only through setListener, and each callback is skipped while it is null.
     */
    private var listener: onPopupListener? = null
    private lateinit var popupData: MatchSuccess

    /**
     * Stays true unless dismissAllowingStateLoss runs, so onDestroy treats any close other than
     * the two buttons as a back press.
     */
    private var isBackPressed = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Translucent_NoTitleBar)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.view_matching_complete, container)

        // Requires the "data" argument that dialogShow stores; if it is absent, casting null to
        // the non-null type throws.
        popupData = arguments?.getSerializable("data") as MatchSuccess

        val name = view.findViewById<TextView>(R.id.tv_label_matching_name)
        name.text = view.context.getString(
                R.string.have_found_your_match, popupData.nickname)

        // 내 이미지 표시
        BangBangApp.userInfo?.let { userInfo ->
            if (userInfo.profileImages.isNotEmpty()) {
                // Only the first profile image is shown; with no user info or an empty image list,
                // this view keeps its layout default.
                val myImage = view.findViewById<ImageView>(R.id.my_image)
                myImage.loadCircleImage(userInfo.profileImages[0].imageName)
            }
        }

        val yourImage = view.findViewById<ImageView>(R.id.your_image)
        yourImage.loadCircleImage(popupData.images)

        view.findViewById<Button>(R.id.btn_goto_chat).setOnClickListener {
            // Dismissing through the overridden method clears isBackPressed, so onDestroy will not
            // also report a back press.
            dismissAllowingStateLoss()
            // Always passes an empty member id.
            listener?.goChatList("")

            // Branch
            BranchEventItem(view.context).matchSuccessGoToChat()

            // Firebase
            FirebaseAnalytics.getInstance(view.context).logEvent("click_match_success_popup_go_to_chat", Bundle().apply {
                putString(FirebaseAnalytics.Param.ITEM_NAME, "click_match_success_popup_go_to_chat")
            })
        }

        view.findViewById<TextView>(R.id.btn_keep_going_meet).setOnClickListener {
            // Same order as the chat button: dismiss first, then notify the listener.
            dismissAllowingStateLoss()
            listener?.onKeepGoing()
        }

        // 매칭 팝업 노출 - Branch

        BranchEventItem(view.context).showMatchingPopup()

        // 매칭 팝업 노출 - Facebook

        AppEventsLogger.newLogger(view.context).logEvent("Matching_popup")

        // Firebase
        FirebaseAnalytics.getInstance(view.context)
                .logEvent("Matching_popup", Bundle().apply {
                    putString(FirebaseAnalytics.Param.ITEM_NAME, "Matching_popup")
                })

        return view
    }

    override fun dismissAllowingStateLoss() {
        super.dismissAllowingStateLoss()
        isBackPressed = false
    }

    override fun onDestroy() {
        super.onDestroy()

        // Still true here when the popup closed without either button, for example by the back
        // key.
        if (isBackPressed) {
            listener?.onBackPressed()
        }
    }

    fun setListener(listener: MatchPopupFragment.onPopupListener) {
        this.listener = listener
    }

    interface onPopupListener {
        fun goChatList(memberId: String)

        fun onKeepGoing()

        /**
         * 뒤로가기 버튼
         */
        fun onBackPressed()
    }

    companion object {
        val TAG = "alert_dialog"

        fun dialogShow(activity: FragmentActivity, data: MatchSuccess, onPopupListener: MatchPopupFragment.onPopupListener) {
            try {
                val ft = activity.supportFragmentManager.beginTransaction()
                val prev = activity.supportFragmentManager.findFragmentByTag(CustomPopupFragment.getTAG())

                if (prev != null) {
                    ft.remove(prev)
                }

                // Returns before the dialog is created, so nothing is shown while the activity is
                // finishing.
                if (activity.isFinishing) return

                val dialog = MatchPopupFragment()

                dialog.arguments = Bundle().apply {
                    putSerializable("data", data)
                }

                dialog.setListener(onPopupListener)
                // show commits a fragment transaction, which can throw once the activity has saved
                // its state; the catch below only prints such failures.
                dialog.show(activity.supportFragmentManager, CustomPopupFragment.getTAG())
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
