/*
 * Adds a Kotlin-lambda form of withLatestFrom and lets CompositeDisposable collect disposables
 * with the += operator.
 */
package com.synelia.bangbang.util

import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.BiFunction

inline fun <T1: Any, T2: Any, R: Any> Observable<T1>.withLatestFrom(observable: Observable<T2>, crossinline combiner: (T1, T2) -> R) : Observable<R> = withLatestFrom(observable, BiFunction { t1, t2 -> combiner(t1, t2) } )
operator fun CompositeDisposable.plusAssign(subscription: Disposable) {
    add(subscription)
}
