/*
 * Turns a request carrying a Context into a saved coordinate pair, and reports each place where it
 * stops through subjects the view observes. getLocationPosition pushes the context into a subject.
 * The pipeline built in init then checks fine-location permission, checks whether any location
 * provider is available, and waits for one fix bounded by GPS_TIMEOUT. A fix is written to Prefs
 * under LAT and LNG and signalled as true; a timeout is signalled as false. Errors are absorbed
 * per request so later requests still run, and fireSend forwards a type and member id to
 * callSendFire.
 */
package com.synelia.bangbang.viewmodel

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import androidx.core.content.ContextCompat
import com.pixplicity.easyprefs.library.Prefs
import com.synelia.bangbang.model.MatchMember
import com.synelia.bangbang.repository.ServiceRepository
import com.synelia.bangbang.util.GPS_TIMEOUT
import com.synelia.bangbang.util.LAT
import com.synelia.bangbang.util.LNG
import com.synelia.bangbang.util.Log
import io.nlopez.smartlocation.SmartLocation
import io.nlopez.smartlocation.location.config.LocationParams
import io.nlopez.smartlocation.rx.ObservableFactory
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import java.util.ArrayList
import java.util.concurrent.TimeUnit
import kotlin.Pair

class MainViewModel2(val repository: ServiceRepository) : BangBangViewModel() {

    /**
     * Each Context pushed here starts one lookup; switchMap drops a lookup still in progress when
     * a newer Context arrives.
     */
    val getLocationPosition = PublishSubject.create<Context>()

    /**
     * Emits true when fine-location permission is not granted; that request goes no further.
     */
    val callLocationPermissionPopup = PublishSubject.create<Boolean>()
    /**
     * Emits true when permission is granted but no location provider is available.
     */
    val callGpsPermissionRequestPop = PublishSubject.create<Boolean>()
    /**
     * Emits true after coordinates are saved, and false when a lookup ends without any fix.
     */
    val successLocationPosition = PublishSubject.create<Boolean>()
    val setMatchingView = PublishSubject.create<ArrayList<MatchMember>>()
    val callSendFire = PublishSubject.create<Pair<String, String>>()

    val goMoreList = PublishSubject.create<Boolean>()
    val goTodayMeetingEnd = PublishSubject.create<Boolean>()
    val goToMatchNotPermission = PublishSubject.create<Boolean>()
    val showBangPopup = PublishSubject.create<Boolean>()

    init {
        //주소값 얻기
        val locationPermission : (Context) ->  Observable<Location> = { context ->
            Observable.just("")
                .flatMap {
                    // The empty-string seed only starts the chain, so the permission check runs
                    // once per request on the io scheduler.
                    checkLocationPermission(context)
                            .subscribeOn(Schedulers.io())
                            .toObservable()
                }
                .filter {
                    Log.d(it)
                    // The filter passes on the check result itself, so false raises the popup and
                    // emits nothing downstream.
                    if (it.not()) {
                        callLocationPermissionPopup.onNext(true)
                    }
                    it
                }
                .switchMap {
                    checkGpsOnOff(context)
                            .subscribeOn(Schedulers.io())
                            .filter {
                                Log.d(it)
                                // Same pattern as the permission step: with no available provider
                                // the popup is raised and the fix is never requested.
                                if (it.not()) {
                                    callGpsPermissionRequestPop.onNext(true)
                                }
                                it
                            }
                            .toObservable()
                }
                .subscribeOn(Schedulers.io())
                .switchMap { getLocationPointStart(context).subscribeOn(Schedulers.io()) }
                .subscribeOn(Schedulers.io())
                .doOnError {
                    Log.d(it.message)
                    // Only the timeout error built in getLocationPointStart reports false; any
                    // other error is just logged.
                    if (it.message == "gps time out") {
                        successLocationPosition.onNext(false)
                    }
                }
                .subscribeOn(Schedulers.io())
                .onErrorResumeNext(Observable.empty<Location>())
        }

        disposable.add (
                getLocationPosition.switchMap(locationPermission)
                        .subscribe {
                            // Coordinates are stored as strings, so a latitude of 37.5 is saved as
                            // "37.5".
                            Prefs.putString(LAT, it.latitude.toString())
                            Prefs.putString(LNG, it.longitude.toString())
                            successLocationPosition.onNext(true)
                }

        )
    }

    fun getLocationPosition(context: Context) {
        getLocationPosition.onNext(context)
    }

    fun checkLocationPermission(context: Context): Single<Boolean> {
        return Single.just(context).map {
            // True only when ACCESS_FINE_LOCATION is granted; coarse permission alone yields
            // false.
            ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
        }
    }

    fun checkGpsOnOff(context: Context) : Single<Boolean> {
        return Single.just(context).map {
            // Reflects provider state at the moment of the call, not later changes.
            SmartLocation.with(context).location().state().isAnyProviderAvailable
        }
    }

    fun getLocationPointStart(context: Context) : Observable<Location> {
        // takeUntil ends the fix request after GPS_TIMEOUT milliseconds, and take(1) keeps only
        // the first fix that arrives.
        return Observable.create<Location> { subscriber ->
            var resultLocation : Location? = null
            ObservableFactory.from(
                    SmartLocation.with(context).location()
                            .config(LocationParams.BEST_EFFORT).oneFix()
            )
                    .takeUntil(Observable.timer(GPS_TIMEOUT, TimeUnit.MILLISECONDS))
                    .take(1)
                    .doOnError { Log.d(it) }
                    .subscribe ({
                        resultLocation = it
                        subscriber.onNext(it)
                        Log.d(it)
                    }, {
                        Log.d("error")
                    }, {
                        Log.d("compelted")
                        // Completing with resultLocation still null means the timer fired before
                        // any fix; the message must match the string checked in the init pipeline.
                        if (resultLocation == null) {
                            subscriber.onError(Throwable("gps time out"))
                        }
                        subscriber.onComplete()


                    })
        }
    }


    fun fireSend(type: String, memberId: String) {
        // The pair holds type first and memberId second.
        callSendFire.onNext(Pair(type, memberId))
    }

    fun loadMatchingList() {

    }
}
