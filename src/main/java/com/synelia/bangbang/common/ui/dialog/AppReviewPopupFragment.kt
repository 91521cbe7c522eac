/*
 * Shows a rating-bar popup and turns the user's rating change into a single callback: ratings of 4
 * or more reach onOk, lower ones reach onCancel. dialogShow builds the fragment, hands it the
 * listener and shows it in one transaction that also drops any fragment already under the shared
 * tag. The isBackPressed flag links dismissal to destruction: a rating clears it, so onDestroy
 * reports onBackPressed only when the popup closed some other way.
 */
package com.synelia.bangbang.common.ui.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RatingBar
import com.synelia.bangbang.R
import com.trello.rxlifecycle2.components.support.RxAppCompatDialogFragment
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity

class AppReviewPopupFragment : RxAppCompatDialogFragment() {

    /**
     * The listener is held only in this field and not in the arguments, so a fragment the
     * framework recreates has no listener and its callbacks do nothing.
     */
    private var listener: onPopupListener? = null
    private var isBackPressed: Boolean = true
    val TAG = "AppReviewPopupFragment"

    interface onPopupListener {
        fun onOk()
        fun onCancel()
        fun onBackPressed()
    }

    companion object {
        fun getTAG() : String{
            return this.TAG
        }
        private var TAG: String = "AppReviewPopupFragment"
        fun dialogShow(activity: FragmentActivity, onPopupListener: onPopupListener) {
            try {
                val ft = activity.supportFragmentManager.beginTransaction()
                // This looks up CustomPopupFragment's tag, which is also the tag this popup is
                // shown under, so either popup replaces the other.
                val prev = activity.supportFragmentManager.findFragmentByTag(CustomPopupFragment.getTAG())
                if (prev != null) {
                    ft.remove(prev)
                }
                // Returning here leaves the transaction uncommitted, so nothing is removed or
                // shown.
                if (activity.isFinishing) return
                val fragment = AppReviewPopupFragment()
                fragment.setListener(onPopupListener)
                // Shown in the transaction that removes the earlier popup.
                fragment.show(ft, CustomPopupFragment.getTAG())
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Translucent_NoTitleBar)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        return inflater.inflate(R.layout.view_app_review_rating, container)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        var ratingBar : RatingBar = requireView().findViewById(R.id.rating_app_review)
        ratingBar.onRatingBarChangeListener = object : RatingBar.OnRatingBarChangeListener {
            override fun onRatingChanged(ratingBar: RatingBar?, rating: Float, fromUser: Boolean) {
                // Dismissing first clears isBackPressed, so the later onDestroy does not add a
                // back-press callback.
                dismissAllowingStateLoss()
                if(rating >= 4){
                    // onOk returns Unit and never null, so with a listener set only onOk runs. A
                    // rating of 4.0 or 4.5 lands here, while 3.5 goes to onCancel.
                    listener?.onOk()?: listener?.onCancel()
                }else{
                    listener?.onCancel()
                }
            }

        }
    }
    override fun dismissAllowingStateLoss() {
        super.dismissAllowingStateLoss()
        // onDestroy reads this flag. Because it starts as true, any destruction that does not pass
        // through here counts as a back press.
        this.isBackPressed = false
    }

    override fun onDestroy() {
        super.onDestroy()

        // A screen that is only being recreated is no back press.
        if (isBackPressed && activity?.isChangingConfigurations != true)
            listener?.onBackPressed()
    }

    fun setListener(listener: onPopupListener) {
        this.listener = listener
    }

}
