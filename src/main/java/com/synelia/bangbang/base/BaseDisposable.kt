/*
 * Registers itself as a lifecycle observer and gathers subscriptions added with += into one
 * CompositeDisposable, which is disposed on ON_DESTROY. bindTo must be called for that disposal to
 * happen.
 */
package com.synelia.bangbang.base

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import timber.log.Timber

/**
 * Collects disposables and disposes them when the bound lifecycle is destroyed.
 */
class BaseDisposable : LifecycleObserver {

    val compositeDisposable = CompositeDisposable()

    fun bindTo(lifecycle: Lifecycle) {
        Timber.d("bindTo")
        lifecycle.addObserver(this)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        // Once disposed, the container disposes anything added afterwards immediately.
        compositeDisposable.dispose()
    }

    operator fun plusAssign(disposable: Disposable) {
        Timber.d("bindToPlus")
        compositeDisposable.add(disposable)
    }

    fun add(disposable: Disposable) {
    }

    /**
     * Unlike onDestroy, this disposes the held subscriptions but leaves the container accepting
     * new ones.
     */
    fun clear() = compositeDisposable.clear()

}
