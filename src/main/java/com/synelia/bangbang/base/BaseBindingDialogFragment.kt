/*
 * Base dialog fragment whose view is the root of a data binding inflated from the subclass's
 * layout resource. bind is set in onCreateView, so it is usable from onViewCreated onward but not
 * earlier.
 */
package com.synelia.bangbang.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

abstract class BaseBindingDialogFragment<T : ViewDataBinding> : DialogFragment() {

    abstract val layoutRes: Int

    lateinit var bind: T

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Not attached to the container here; the fragment manager attaches the returned root
        // itself.
        bind = DataBindingUtil.inflate(inflater, layoutRes, container, false)
        return bind.root
    }

    fun showDialog(fragmentManager: FragmentManager, tag: String) {
        this.show(fragmentManager, tag)
    }
}
