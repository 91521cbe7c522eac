/*
 * Hosts one fragment, chosen by the launching Intent's "flag" extra, after binding NormalViewModel
 * to the layout. For "StoreHistory" it places StoreHistoryFragment in the container and then tells
 * the view model to show it. Any other flag, or no flag, leaves the container empty.
 */
package com.synelia.bangbang.normal

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.synelia.bangbang.R
import com.synelia.bangbang.base.BaseActivity
import com.synelia.bangbang.databinding.ActivityNormalBinding
import com.synelia.bangbang.ui.normal.NormalViewModel
import com.synelia.bangbang.view.store.StoreHistoryFragment
import org.koin.android.viewmodel.ext.android.viewModel

class NormalActivity : BaseActivity<NormalViewModel, ActivityNormalBinding>() {

    override val viewModel: NormalViewModel by viewModel()

    override val layoutRes: Int = R.layout.activity_normal

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        dataBinding.vm = viewModel

        when (intent.getStringExtra("flag")) {
            "StoreHistory" ->{
                addTopFragment(R.id.normal_fragment, StoreHistoryFragment())
                viewModel.showStoreHistoryFragment()
            }
        }
    }

    private fun addTopFragment(id: Int, fragment: Fragment) {
        // Every fragment here is tagged with Int's Java simple name. If one with that tag exists,
        // back-stack entries down to and including the one named by the same string are popped
        // first.
        if (supportFragmentManager.findFragmentByTag(Int::class.java.simpleName) != null) {
            supportFragmentManager.popBackStack(
                Int::class.java.simpleName,
                FragmentManager.POP_BACK_STACK_INCLUSIVE
            )
        }
        // replace removes whatever the container holds. This transaction is committed without
        // being added to the back stack.
        supportFragmentManager
            .beginTransaction()
            .replace(id, fragment, Int::class.java.simpleName)
            .commit()
    }
}
