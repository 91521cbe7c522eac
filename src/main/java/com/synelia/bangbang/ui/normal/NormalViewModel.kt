/*
 * View model that returns the layout resource id for the cash history screen.
 */
package com.synelia.bangbang.ui.normal

import com.synelia.bangbang.R
import com.synelia.bangbang.base.BaseViewModel

class NormalViewModel : BaseViewModel() {
    fun showStoreHistoryFragment() {
    }

    fun getHistoryCash(): Int {
        return R.layout.fragment_history_cash
    }
}
