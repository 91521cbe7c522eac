package com.synelia.bangbang.billing

import android.os.Bundle
import android.view.View
import com.synelia.bangbang.R
import com.synelia.bangbang.base.NormalBaseFragment

class NoAdsFragment(private val image: String) : NormalBaseFragment() {
    /**
     * layoutRes supplies the layout for this screen; onViewCreated adds nothing to it.
     */
    override val layoutRes = R.layout.fragment_no_ads

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }
}
