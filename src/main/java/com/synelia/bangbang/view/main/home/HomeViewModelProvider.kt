/*
 * Supplies a HomeViewModel through Koin's getViewModel on the given ViewModelStoreOwner each time
 * it is invoked, passing the optional qualifier and parameters, which both default to null.
 */
package com.synelia.bangbang.view.main.home

import androidx.lifecycle.ViewModelStoreOwner
import org.koin.android.viewmodel.ext.android.getViewModel
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class HomeViewModelProvider(
    private val owner: ViewModelStoreOwner,
    private val qualifier: Qualifier? = null,
    private val parameters: ParametersDefinition? = null
) : () -> HomeViewModel {
    override fun invoke(): HomeViewModel {
        return owner.getViewModel(qualifier, parameters)
    }

}
