/*
 * On click, opens the ideal filter bottom sheet when the network is up and reloads the home
 * fragment's members once the filter finishes; when offline, it only reveals the fragment's
 * network error view.
 */
package com.synelia.bangbang.view.main.home

import android.view.View
import com.synelia.bangbang.R
import com.synelia.bangbang.extensions.isNetworkConnect
import com.synelia.bangbang.ui.bottomsheet.ideal.IdealFilterBottomSheet
import com.synelia.bangbang.ui.bottomsheet.ideal.IdealFilterListener

internal class GoToNotListClickListener(
    private val fragment: HomeFragment
) : View.OnClickListener {


    override fun onClick(v: View) {
        if (v.context.isNetworkConnect()) {
            val dialog = IdealFilterBottomSheet(object : IdealFilterListener {

                override fun onFinishMatchingFilter() {
                    fragment.initLoadMembers()
                }
            })
            // Returns without showing the sheet when the fragment has no fragment manager.
            dialog.show(fragment.fragmentManager ?: return, "")

        } else {
            fragment.requireView().findViewById<View>(R.id.network_error).visibility =
                View.VISIBLE
        }
    }
}
