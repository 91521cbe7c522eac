// Stand-in for smartlocation's rx module (io.nlopez.smartlocation.rx.ObservableFactory) at RxJava 2: the served
// library 3.2.4 holds an RxJava 1 class of this name, which this one replaces. from(control) starts the location
// control on subscribe, emits each location it reports, and stops it on dispose.
package io.nlopez.smartlocation.rx

import android.location.Location
import io.nlopez.smartlocation.OnLocationUpdatedListener
import io.nlopez.smartlocation.SmartLocation
import io.reactivex.Observable

object ObservableFactory {
    @JvmStatic
    fun from(control: SmartLocation.LocationControl): Observable<Location> = Observable.create { emitter ->
        emitter.setCancellable { control.stop() }
        control.start(OnLocationUpdatedListener { location -> emitter.onNext(location) })
    }
}
