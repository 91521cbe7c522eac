/*
 * A ViewModel owning a BaseDisposable that it clears when the ViewModel is cleared.
 */
package com.synelia.bangbang.base

import androidx.lifecycle.ViewModel

open class BaseViewModel : ViewModel() {
    public val disposable: BaseDisposable = BaseDisposable()

    override fun onCleared() {
        super.onCleared()
        disposable.clear()
    }
}
