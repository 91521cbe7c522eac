/*
 * Wraps RxJava's combineLatest for two sources so each emission is a Kotlin Pair of the latest
 * values.
 */
package com.synelia.bangbang.util

import io.reactivex.Observable
import io.reactivex.functions.BiFunction
import kotlin.Pair

class Observables private constructor() {

    companion object {
        fun <T1, T2> combineLatest(
            o1: Observable<T1>,
            o2: Observable<T2>
        ): Observable<Pair<T1, T2>> {
            return Observable.combineLatest(o1, o2, BiFunction { t1, t2 -> t1 to t2 })
        }
    }

}
