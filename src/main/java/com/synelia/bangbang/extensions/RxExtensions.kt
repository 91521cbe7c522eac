/*
 * Rx helpers that add disposables with += and run Single and Observable work on the io scheduler,
 * with results observed on the Android main thread.
 */
package com.synelia.bangbang.extensions

import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

operator fun CompositeDisposable.plusAssign(d: Disposable) {
    add(d)
}

/**
 * The retry count starts at 1, so other errors resubscribe after failures 1 and 2 and surface at
 * failure 3, while an IllegalStateException resubscribes every time.
 */
fun <T> Single<T>.base(): Single<T> = this
    .subscribeOn(Schedulers.io())
    .observeOn(AndroidSchedulers.mainThread())
    .retry { count, throwable ->
        count < 3 || throwable is IllegalStateException
    }

fun <T> Single<T>.baseResponse(): Single<T> = this
    .subscribeOn(Schedulers.io())
    .observeOn(AndroidSchedulers.mainThread())

fun <T> Observable<T>.baseResponse(): Observable<T> = this
    .subscribeOn(Schedulers.io())
    .observeOn(AndroidSchedulers.mainThread())
