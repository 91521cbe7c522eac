package com.synelia.bangbang.common.ui

import androidx.fragment.app.Fragment

/**
 * Base of the plain fragments that build their own view.
 */
open class BaseFragment : Fragment()
