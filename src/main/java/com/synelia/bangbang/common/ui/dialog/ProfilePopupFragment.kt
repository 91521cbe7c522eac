/*
 * Shows a translucent popup with a title and a list of Code choices laid out in wrapping rows, and
 * reports either the chosen Code or a cancel back to the caller. dialogShow builds the fragment
 * and passes the list and title through the arguments bundle. It passes the two callbacks through
 * fields, then shows the popup under a fixed tag after removing any popup already under that tag.
 * onCreateView reads the arguments, fills ProfileSelPopupAdapter, and wires up item taps and the
 * cancel button. Both close through dismissAllowingStateLoss, which clears isBackPressed so that
 * onDestroy does not report a second cancel.
 */
package com.synelia.bangbang.common.ui.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentTransaction
import androidx.recyclerview.widget.RecyclerView

import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.synelia.bangbang.R
import com.synelia.bangbang.common.ui.dialog.item.ProfileSelPopupAdapter
import com.synelia.bangbang.model.Code
import com.trello.rxlifecycle2.components.support.RxAppCompatDialogFragment

import java.util.ArrayList

class ProfilePopupFragment : RxAppCompatDialogFragment() {

    companion object {

        val TAG = "profile_dialog"

        fun dialogShow(
            activity: FragmentActivity,
            title:String = "",
            data:ArrayList<Code> = arrayListOf() ,
            select: (Code) -> Unit,
            cancel: () -> Unit
        ) {
            // Any exception from the fragment manager is printed and swallowed, so in that case
            // the caller gets neither callback.
            try {
                val ft: FragmentTransaction = activity.supportFragmentManager.beginTransaction()
                val prev: Fragment? = activity.supportFragmentManager.findFragmentByTag(TAG)
                if (prev != null) {
                    ft.remove(prev)
                }

                // When the activity is finishing, nothing is shown, and the transaction holding
                // the removal is never committed, because only show commits ft.
                if (!activity.isFinishing) {
                    val fragment =
                        ProfilePopupFragment()
                    val bundle = Bundle()
                    // onCreateView reads the list back under the same "data" key and casts it to
                    // ArrayList<Code>, and reads the title under "t".
                    bundle.putSerializable("data", data)
                    bundle.putString("t",title)
                    fragment.arguments = bundle
                    // The callbacks are plain fields: a fragment recreated by the framework has
                    // none, and its buttons then only close it.
                    fragment.onSelect = select
                    fragment.onCancel = cancel
                    // Shown in the transaction that removes the earlier popup.
                    fragment.show(ft, TAG)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    val TAG = "duplicateOrder_dialog"
    var onCancel: (() -> Unit)? = null
    var onSelect: ((Code)->Unit)? = null

    private lateinit var popupData :ArrayList<Code>


    /**
     * One adapter lives as long as the fragment, and it starts empty until onCreateView adds the
     * popup data.
     */
    private val groupAdapter = ProfileSelPopupAdapter()

    /**
     * Starts true, and only the dismissAllowingStateLoss override sets it to false.
     */
    private var isBackPressed = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no frame title and a translucent theme, the only title is the one the layout draws
        // in tv_profile_title.
        setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Translucent_NoTitleBar)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val root = inflater.inflate(R.layout.view_profile_select_dialog, container)
        popupData = arguments?.getSerializable("data") as ArrayList<Code>
        root.findViewById<TextView>(R.id.tv_profile_title).text = arguments?.getString("t") as String

        groupAdapter.addAll(popupData)

        // With WRAP and ROW, labels run left to right and a new line starts when a row is full, so
        // labels of different widths pack into lines.
        val layoutManager = FlexboxLayoutManager(activity)
        layoutManager.flexWrap = FlexWrap.WRAP;
        layoutManager.setFlexDirection(FlexDirection.ROW)
        root.findViewById<RecyclerView>(R.id.rv).layoutManager = layoutManager
        root.findViewById<RecyclerView>(R.id.rv).adapter = groupAdapter
        groupAdapter.notifyDataSetChanged()

        // By the time this runs, the view holder has already flipped the tapped item's check. The
        // loop clears check on every other item, then reports the tapped Code and closes. For
        // example, with A checked, tapping C sets C to true and A and B to false, and onSelect
        // gets C.
        groupAdapter.onItemClick = { position ->
            groupAdapter.items.forEachIndexed { index, code ->
                if(index != position ){
                    code.check = false
                }

            }
           onSelect?.invoke(groupAdapter.getItem(position))
            dismissAllowingStateLoss()
        }

        // onCancel is called here directly. Because the popup closes through
        // dismissAllowingStateLoss, onDestroy does not call it again.
        root.findViewById<TextView>(R.id.btn_cancel).setOnClickListener(){
            onCancel?.invoke()
            dismissAllowingStateLoss()
        }
        return root
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

    }

    /**
     * The item click and the cancel button both close through this override, and the flag is
     * cleared before onDestroy runs later.
     */
    override fun dismissAllowingStateLoss() {
        super.dismissAllowingStateLoss()
        isBackPressed = false
    }

    /**
     * onCancel runs on a destroy only when the popup was closed otherwise than by a selection or
     * the cancel button (back, outside touch), and not when the screen is only being recreated.
     */
    override fun onDestroy() {
        super.onDestroy()
        // "!= true" counts a null activity as not changing configurations, so onCancel still runs
        // in that case.
        if (isBackPressed && activity?.isChangingConfigurations != true)
            onCancel?.invoke()
    }
}
