/*
 * Sets up the cash history screen. Once the view exists, it retitles the host activity's shared
 * toolbar, makes the toolbar's back button close that activity, binds the view model to the layout
 * and asks it to load the cash list.
 */
package com.synelia.bangbang.view.store

import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import com.synelia.bangbang.R
import com.synelia.bangbang.base.BaseFragment
import com.synelia.bangbang.common.ui.MainToolbar
import com.synelia.bangbang.databinding.FragmentHistoryCashBinding
import com.synelia.bangbang.normal.NormalActivity
import org.koin.android.viewmodel.ext.android.viewModel

class StoreHistoryFragment : BaseFragment<StoreViewModel, FragmentHistoryCashBinding>() {

    override val viewModel: StoreViewModel by viewModel()

    override val layoutRes: Int = R.layout.fragment_history_cash

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The cast assumes the fragment sits inside NormalActivity. Any other host throws
        // ClassCastException here.
        val activity = activity as NormalActivity

        activity.findViewById<MainToolbar>(R.id.toolbar).setCustomTitle(getString(R.string.fire_history))
        activity.findViewById<MainToolbar>(R.id.toolbar)
            .findViewById<ImageButton>(R.id.btn_toolbar_back)
            .setOnClickListener {
                activity.finish()
            }

        dataBinding.vm = viewModel

        viewModel.loadCashList()
    }
}
