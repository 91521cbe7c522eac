/*
 * Shows a two-button confirmation popup whose title and body come from a PopupData passed in the
 * arguments, and reports OK, cancel or any other close to an onPopupListener. dialogShow packs the
 * data under "data", attaches the listener and shows the fragment in the same transaction that
 * removes an earlier one under the shared tag. onCreateView restores the data and wires both
 * buttons, and each tap invokes its callback and then dismissAllowingStateLoss, which clears
 * isBackPressed. onDestroy then reports onBackPressed only when no button closed the popup and the
 * activity is not being recreated.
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

class CustomPopupFragment : RxAppCompatDialogFragment() {
    private var listener: onPopupListener? = null
    private var expandListener: onPopupListenerExpand? = null
    private lateinit var popupData : PopupData
    private var isBackPressed: Boolean = true
    val TAG = "duplicateOrder_dialog"

    companion object {
        fun getTAG() : String{
            return this.TAG
        }
        /**
         * This tag is also the one AppReviewPopupFragment shows under and equals
         * CustomPopupExpandFragment's, so dialogShow here removes whichever of those popups is
         * registered.
         */
        private var TAG: String = "alert_dialog"
        fun dialogShow(activity: FragmentActivity, data : PopupData, onPopupListener: onPopupListener) {
            try {
                val ft = activity.supportFragmentManager.beginTransaction()
                val prev = activity.supportFragmentManager.findFragmentByTag(CustomPopupFragment.getTAG())
                if (prev != null) {
                    ft.remove(prev)
                }
                // Returning before show means the removal queued on ft is never committed.
                if (activity.isFinishing) return
                val fragment = CustomPopupFragment()

                val bundle = Bundle()
                bundle.putSerializable("data", data)
                fragment.arguments = bundle

                fragment.setListener(onPopupListener)
                // Shown in the transaction that removes the earlier popup.
                fragment.show(ft, CustomPopupFragment.getTAG())
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    interface onPopupListener {
        fun onOk()
        fun onCancel()
        fun onBackPressed()
    }
    interface onPopupListenerExpand {
        fun onTop()
        fun onBottom()
        fun onCenter()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Translucent_NoTitleBar)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.view_alert_dialog, container)
        // The arguments must hold a PopupData under "data", which dialogShow always sets; without
        // it the cast throws.
        popupData = arguments?.getSerializable("data") as PopupData

        var title = view.findViewById<TextView>(R.id.title)
        // A null title or content falls back to string resources, while the two button labels come
        // from the layout and not from popupData.
        title.text = popupData.title?: getString(R.string.app_name);


        var content = view.findViewById<TextView>(R.id.content)
        content.text = popupData.content?: getString(R.string.contents);
        // if popupData.buttonOne == "Hide" then hide button
        if(popupData.buttonOne == "Hide"){
            // Only the cancel button can be hidden and the OK button always stays, so a popup
            // whose buttonOne is "Hide" offers just OK.
            var cancelButton = view.findViewById<TextView>(R.id.cancel_button)
            cancelButton.visibility = View.GONE

        }

        // The callback runs before dismissal, and the dismissal clears isBackPressed, so no
        // onBackPressed follows a tap.
        view.findViewById<TextView>(R.id.cancel_button).setOnClickListener(View.OnClickListener {
            listener?.onCancel();
            dismissAllowingStateLoss()
        })
        view.findViewById<TextView>(R.id.ok_button).setOnClickListener(View.OnClickListener {
            listener?.onOk();
            dismissAllowingStateLoss()
        })
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

    }
    override fun dismissAllowingStateLoss() {
        super.dismissAllowingStateLoss()
        // onDestroy reads this flag, and any destruction that does not pass through here keeps the
        // default of true.
        this.isBackPressed = false
    }

    override fun onDestroy() {
        super.onDestroy()

        // A screen that is only being recreated is no back press.
        if (isBackPressed && activity?.isChangingConfigurations != true)
            listener?.onBackPressed()
    }

    fun setListener(listener: onPopupListener) {
        // The listener lives only in this field, so after the framework recreates the fragment it
        // is null and all callbacks are skipped.
        this.listener = listener
    }
    fun setExpandListener(expandListener: onPopupListenerExpand) {
        this.expandListener = expandListener
    }
}
