/*
 * Extension functions on Koin that resolve ViewModels from the root scope for a
 * ViewModelStoreOwner. The reified overloads supply T::class and delegate to the KClass form,
 * which hands off to the root scope.
 */
package org.koin.android.viewmodel.koin

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelStoreOwner
import kotlin.Lazy
import kotlin.LazyThreadSafetyMode
import kotlin.reflect.KClass
import org.koin.android.viewmodel.ViewModelParameter
import org.koin.android.viewmodel.scope.getViewModel
import org.koin.core.Koin
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

inline fun <reified T : ViewModel> Koin.viewModel(
    owner: ViewModelStoreOwner,
    qualifier: Qualifier? = null,
    noinline parameters: ParametersDefinition? = null
): Lazy<T> {
    // Resolution waits until first access, and NONE does no locking, so the first read should
    // happen on a single thread.
    return lazy(LazyThreadSafetyMode.NONE) { getViewModel<T>(owner, qualifier, parameters) }
}

inline fun <reified T : ViewModel> Koin.getViewModel(
    owner: ViewModelStoreOwner,
    qualifier: Qualifier? = null,
    noinline parameters: ParametersDefinition? = null
): T = getViewModel(owner, T::class, qualifier, parameters)

fun <T : ViewModel> Koin.getViewModel(
    owner: ViewModelStoreOwner,
    clazz: KClass<T>,
    qualifier: Qualifier? = null,
    parameters: ParametersDefinition? = null
): T = _scopeRegistry.rootScope.getViewModel(owner, clazz, qualifier, parameters)

/**
 * Takes owner, class, qualifier and parameters bundled in one ViewModelParameter.
 */
fun <T : ViewModel> Koin.getViewModel(viewModelParameters: ViewModelParameter<T>): T =
    _scopeRegistry.rootScope.getViewModel(viewModelParameters)
