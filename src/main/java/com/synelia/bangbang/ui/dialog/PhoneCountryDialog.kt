/*
 * Shows a translucent list of phone country entries; a tap passes the row's adapter position to
 * the caller's callback and closes the dialog. onCreateView attaches the lazily built Groupie
 * adapter and its click listener. onViewCreated then fills that adapter from three resource arrays
 * read at the same index. The companion dialogShow is the entry point. It queues removal of any
 * fragment already tagged TAG, then shows a new dialog in the same transaction unless the activity
 * is finishing.
 */
package com.synelia.bangbang.ui.dialog

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.os.Bundle
import androidx.appcompat.app.AppCompatDialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView
import com.synelia.bangbang.R
import com.synelia.bangbang.adapter.item.PhoneCountryItem
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.ViewHolder

class PhoneCountryDialog : AppCompatDialogFragment() {

    lateinit var mainView: View

    // lambda
    var callback: ((Int) -> Unit)? = null

    fun setCountryCallback(callback: (Int) -> Unit) {
        this.callback = callback
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Translucent_NoTitleBar)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.view_popup_country_phone, container, false)
        mainView = view

        val countryListView = view.findViewById<RecyclerView>(R.id.count_list_view)
        // First access to the lazy adapter creates it here.
        countryListView.adapter = adapter
        val itemDecoration = DividerItemDecoration(view.context, DividerItemDecoration.VERTICAL)
        view.findViewById<RecyclerView>(R.id.count_list_view)
            .addItemDecoration(itemDecoration)

        adapter.setOnItemClickListener { item, _ ->
            run {
                (item as PhoneCountryItem).also {
                    // Items are added only in resource-array order, so the position is also the
                    // array index; tapping the third row passes 2.
                    val index = adapter.getAdapterPosition(it)
                    callback?.invoke(index)
                    dismiss()
                }

            }
        }

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // All three arrays are read at the same index i. If country_number is shorter than the
        // text array, countryNumber[i] throws. A missing image entry yields -1.
        val textArray = view.context.resources.getStringArray(R.array.phone_country_number)
        val imageArray = view.context.resources.obtainTypedArray(R.array.phone_country_image)
        val countryNumber = view.context.resources.getIntArray(R.array.country_number)
        textArray.forEachIndexed { i, name ->
            adapter.add(
                PhoneCountryItem(
                    name,
                    imageArray.getResourceId(i, -1),
                    countryNumber[i]
                )
            )
        }
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onPause() {
        super.onPause()
    }

    /**
     * Created on first use, so onCreateView and onViewCreated share one instance.
     */
    private val adapter: GroupAdapter<ViewHolder> by lazy{
        GroupAdapter<ViewHolder>()
    }

    companion object {
        val TAG: String = "alert_dialog"
        fun dialogShow(activity: FragmentActivity, callback: (Int) -> Unit) {
            try {
                val transaction = activity.supportFragmentManager.beginTransaction()
                //同じタグのダイアログを削除
                activity.supportFragmentManager.findFragmentByTag(TAG)?.also {
                    transaction.remove(it)
                }
                // Returning here skips show, so neither the queued removal nor a new dialog is
                // committed.
                if (activity.isFinishing) {
                    return
                }
                val alertDialog = PhoneCountryDialog()
                alertDialog.setCountryCallback(callback)
                // Shown through the same transaction, so the removal above is committed with it.
                alertDialog.show(transaction, TAG)
            } catch (e: Exception) {
                // Any exception thrown while showing is only printed; the caller is not told.
                e.printStackTrace()
            }

        }
    }


}
