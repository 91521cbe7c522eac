package com.synelia.bangbang.billing

import android.os.Bundle
import android.view.View
import com.synelia.bangbang.R
import com.synelia.bangbang.base.NormalBaseFragment

// The image is not used; its default gives the constructor without arguments that the system
// calls when it makes the fragment again after a recreation.
class NoAdsFragment(private val image: String = "") : NormalBaseFragment() {
    /**
     * layoutRes supplies the layout for this screen; onViewCreated adds nothing to it.
     */
    override val layoutRes = R.layout.fragment_no_ads

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }
}
