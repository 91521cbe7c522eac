/*
 * Base fragment that inflates the layout named by the subclass's layoutRes.
 */
package com.synelia.bangbang.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment

/**
 * A fragment that only inflates its layout: no view model and no data binding.
 */
abstract class NormalBaseFragment : Fragment() {
    abstract val layoutRes: Int

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment manager adds the view to container itself;
        // container still supplies the layout params.
        return inflater.inflate(layoutRes, container, false)
    }
}
