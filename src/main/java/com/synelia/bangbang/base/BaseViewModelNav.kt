/*
 * A ViewModel holding an RxJava CompositeDisposable, cleared in onCleared, and a navigator of type
 * N kept through a WeakReference; setNavigator must run before getNavigator, since navi is
 * lateinit.
 */
package com.synelia.bangbang.base

import androidx.lifecycle.ViewModel
import io.reactivex.disposables.CompositeDisposable
import java.lang.ref.WeakReference

open class BaseViewModelNav<N> : ViewModel() {
    val compositeDisposable: CompositeDisposable = CompositeDisposable()
    lateinit var weakReference: WeakReference<N>

    lateinit var navi: WeakReference<N>


    override fun onCleared() {
        super.onCleared()
        this.compositeDisposable.clear()
    }

    fun getNavigator(): N? {
        return navi.get()
    }

    fun setNavigator(navigator: N?) {
        navi = WeakReference(navigator)
    }

}
