/*
 * Gives every view model one CompositeDisposable, emptied in onCleared after the superclass call.
 */
package com.synelia.bangbang.viewmodel

import androidx.lifecycle.ViewModel
import io.reactivex.disposables.CompositeDisposable

/**
 * Holds the subscriptions added to disposable until the view model is cleared.
 */
open class BangBangViewModel : ViewModel() {
    val disposable = CompositeDisposable()

    override fun onCleared() {
        super.onCleared()
        // Unlike dispose, clear leaves the container open to new subscriptions.
        disposable.clear()
    }
}
