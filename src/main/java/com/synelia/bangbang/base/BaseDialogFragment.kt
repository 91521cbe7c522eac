/*
 * Base Rx-aware dialog fragment that gives subclasses a Firebase Analytics instance and a
 * BranchEventItem, both built from the view's context in onViewCreated. Subclasses must call
 * super.onViewCreated before touching either field and must not use them earlier, for example in
 * onCreateView.
 */
package com.synelia.bangbang.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.firebase.analytics.FirebaseAnalytics
import com.synelia.bangbang.branch.BranchEventItem
import com.trello.rxlifecycle2.components.support.RxAppCompatDialogFragment

abstract class BaseDialogFragment : RxAppCompatDialogFragment() {

    lateinit var branchEvent: BranchEventItem

    lateinit var firebaseAnalytics: FirebaseAnalytics

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        firebaseAnalytics = FirebaseAnalytics.getInstance(view.context)
        branchEvent = BranchEventItem(view.context)
    }
}
