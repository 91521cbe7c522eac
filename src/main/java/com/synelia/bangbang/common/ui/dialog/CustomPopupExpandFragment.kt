/*
 * Shows a popup with a title, body text and three labelled buttons, all taken from a PopupData
 * passed through the fragment's arguments, and forwards each tap to the matching listener method.
 * dialogShow stores the data in a Bundle under "data", attaches the listener and shows the
 * fragment under the companion tag. onCreateView reads that bundle back and fills the views,
 * falling back to string resources when the title or content is null. Every tap calls its callback
 * and then dismissAllowingStateLoss, which clears isBackPressed, so onDestroy reports
 * onBackPressed only for closes that no button caused.
 */
package com.synelia.bangbang.common.ui.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.synelia.bangbang.R
import com.synelia.bangbang.model.PopupData
import com.trello.rxlifecycle2.components.support.RxAppCompatDialogFragment
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity

class CustomPopupExpandFragment : RxAppCompatDialogFragment() {
    private var listener: onPopupListener? = null
    /**
     * This is assigned in onCreateView, and reading it before then throws because it is lateinit.
     */
    private lateinit var popupData : PopupData
    private var isBackPressed: Boolean = true
    /**
     * show uses the companion TAG through getTAG, not this value.
     */
    val TAG = "duplicateOrder_dialog"

    companion object {
        fun getTAG() : String{
            return this.TAG
        }
        private var TAG: String = "alert_dialog"
        fun dialogShow(activity: FragmentActivity, data : PopupData, onPopupListener: onPopupListener) {
            try {
                val ft = activity.supportFragmentManager.beginTransaction()
                // A fragment still registered under the tag is queued for removal on ft.
                val prev = activity.supportFragmentManager.findFragmentByTag(CustomPopupExpandFragment.getTAG())
                if (prev != null) {
                    ft.remove(prev)
                }
                if (activity.isFinishing) return
                val fragment = CustomPopupExpandFragment()

                val bundle = Bundle()
                // Serializable arguments come back when the framework recreates the fragment,
                // unlike the listener field.
                bundle.putSerializable("data", data)
                fragment.arguments = bundle

                fragment.setListener(onPopupListener)
                fragment.show(activity.supportFragmentManager, CustomPopupExpandFragment.getTAG())
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    interface onPopupListener {
        fun onButtonOne()
        fun onButtonThree()
        fun onButtonTwo()
        fun onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Translucent_NoTitleBar)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.view_alert_dialog_expand, container)
        // The arguments must hold a PopupData under "data", which dialogShow always supplies;
        // without it the cast throws.
        popupData = arguments?.getSerializable("data") as PopupData

        var title = view.findViewById<TextView>(R.id.title)
        // A null title falls back to the app name, and a null content falls back to the contents
        // string.
        title.text = popupData.title?: getString(R.string.app_name);


        var content = view.findViewById<TextView>(R.id.content)
        content.text = popupData.content?: getString(R.string.contents);


        var buttonOne = view.findViewById<TextView>(R.id.btn_1)
        // Button labels are copied as given with no fallback, so a null label leaves that button's
        // text empty.
        buttonOne.text = popupData.buttonOne


        var buttonTwo = view.findViewById<TextView>(R.id.btn_2)
        buttonTwo.text = popupData.buttonTwo

        var buttonThree = view.findViewById<TextView>(R.id.btn_3)
        buttonThree.text = popupData.buttonThree


        // Each handler calls its callback first and then dismisses. The dismissal clears
        // isBackPressed, so no onBackPressed follows a tap.
        view.findViewById<TextView>(R.id.btn_1).setOnClickListener(View.OnClickListener {
            listener?.onButtonOne();
            dismissAllowingStateLoss()
        })
        view.findViewById<TextView>(R.id.btn_2).setOnClickListener(View.OnClickListener {
            listener?.onButtonTwo();
            dismissAllowingStateLoss()
        })
        view.findViewById<TextView>(R.id.btn_3).setOnClickListener(View.OnClickListener {
            listener?.onButtonThree();
            dismissAllowingStateLoss()
        })
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

    }
    override fun dismissAllowingStateLoss() {
        super.dismissAllowingStateLoss()
        this.isBackPressed = false
    }

    override fun onDestroy() {
        super.onDestroy()

        // This is still true only when no button tap dismissed the popup, for example when it is
        // closed with the back key.
        if (isBackPressed)
            listener?.onBackPressed()
    }

    fun setListener(listener: onPopupListener) {
        this.listener = listener
    }
}
