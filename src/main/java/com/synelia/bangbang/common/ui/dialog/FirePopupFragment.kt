/*
 * Shows a translucent two-button confirmation dialog built from a Serializable PopupFireData
 * passed in the arguments under "data". dialogShow looks up an earlier fragment under
 * CustomPopupFragment.getTAG() and shows a new popup under that same tag with the given listener.
 * onCreateView renders the content as HTML or plain text, hides the icon when asked, and labels
 * and wires the confirm and cancel buttons. Both buttons call the listener and then
 * dismissAllowingStateLoss, which clears isBackPressed. onDestroy reports onBackPressed only when
 * that flag is still set, meaning no button closed the popup.
 */
package com.synelia.bangbang.common.ui.dialog

import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.FragmentActivity

import com.synelia.bangbang.R
import com.synelia.bangbang.base.BaseDialogFragment
import com.synelia.bangbang.model.PopupFireData

class FirePopupFragment: BaseDialogFragment() {

    private var listener: onPopupListener? = null
    private lateinit var popupData: PopupFireData
    private val dialogTag = "duplicateOrder_dialog"
    /**
     * Stays true until a button closes the popup, and is read in onDestroy.
     */
    private var isBackPressed = true

    fun getTAG(): String {
        return dialogTag
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Translucent_NoTitleBar)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.view_fire_dialog, container).apply {

            // Throws on the cast if the arguments or "data" are missing, so the popup must be made
            // by dialogShow.
            popupData = arguments?.getSerializable("data") as PopupFireData
            // isHtml picks Html.fromHtml, so markup in content is rendered instead of shown as raw
            // text.
            if(popupData.isHtml) {
                this.findViewById<TextView>(R.id.popup_fire_content).text = Html.fromHtml(popupData.content)
            } else {
                this.findViewById<TextView>(R.id.popup_fire_content).text = popupData.content
            }
            // GONE, not INVISIBLE, so a hidden icon also takes no space.
            findViewById<ImageView>(R.id.popup_fire_icon).visibility = if (popupData.isHideIcon) View.GONE else View.VISIBLE

            findViewById<Button>(R.id.btn_confirm).text = popupData.confirm
            findViewById<TextView>(R.id.btn_cancel).text = popupData.cancel

            findViewById<Button>(R.id.btn_confirm).setOnClickListener(object :
                View.OnClickListener {
                override fun onClick(v: View?) {
                    // Compares the raw content with the txt_chat_invite resource, so
                    // click_invite_friend is logged only when the content is exactly that text.
                    if(popupData.content == this@apply.context.getString(R.string.txt_chat_invite)) {
                        firebaseAnalytics.logEvent("click_invite_friend", null)
                    }
                    // The listener runs before dismissal, while the popup is still attached.
                    listener?.onOk()
                    dismissAllowingStateLoss()
                }
            })
            findViewById<TextView>(R.id.btn_cancel).setOnClickListener(object :
                View.OnClickListener {
                override fun onClick(v: View?) {
                    listener?.onCancel()
                    dismissAllowingStateLoss()
                }
            })
        }
        return view
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }
    /**
     * Both buttons close through here, so each button close clears the flag before onDestroy runs.
     */
    override fun dismissAllowingStateLoss() {
        super.dismissAllowingStateLoss()
        isBackPressed = false
    }
    /**
     * Example: after a back press the flag is still true, so onBackPressed fires. After a cancel
     * click it is false, so only onCancel was called.
     */
    override fun onDestroy() {
        super.onDestroy()
        if(isBackPressed) {
            if(listener != null) {
                listener?.onBackPressed()
            }
        }
    }

    fun setListener(listener: onPopupListener){
        this.listener = listener
    }

    interface onPopupListener {
        fun onBackPressed()
        fun onCancel()
        fun onOk()
    }

    companion object {
        val TAG = "alert_dialog"

        public fun dialogShow(activity: FragmentActivity, data: PopupFireData, onPopupListener: onPopupListener) {
            try {
                val ft = activity.supportFragmentManager.beginTransaction()
                val prevFragment = activity.supportFragmentManager.findFragmentByTag(
                    CustomPopupFragment.getTAG())
                prevFragment?.let {
                    ft.remove(prevFragment)
                }
                if (activity.isFinishing) {
                    return
                }
                val dialogFragment = FirePopupFragment()
                val bundle = Bundle()
                bundle.putSerializable("data", data)
                dialogFragment.arguments = bundle
                dialogFragment.setListener(onPopupListener)
                // Shown directly on the fragment manager under the same tag that was looked up
                // above.
                dialogFragment.show(activity.supportFragmentManager, CustomPopupFragment.getTAG())
            } catch (e: Exception) {
                // Errors are only printed, so the caller gets no popup and no callback.
                e.printStackTrace()
            }
        }
    }

}
