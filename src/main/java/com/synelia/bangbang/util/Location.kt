package com.synelia.bangbang.util

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.location.LocationManager
import android.os.Build
import android.os.Looper

import androidx.core.app.ActivityCompat
import androidx.fragment.app.Fragment

import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.LocationSettingsStatusCodes

import io.nlopez.smartlocation.SmartLocation
import io.nlopez.smartlocation.location.config.LocationAccuracy
import io.nlopez.smartlocation.location.config.LocationParams
import io.nlopez.smartlocation.location.providers.LocationGooglePlayServicesWithFallbackProvider
import io.nlopez.smartlocation.location.providers.LocationManagerProvider
import io.nlopez.smartlocation.rx.ObservableFactory
import io.reactivex.Observable

import java.util.concurrent.TimeUnit

import timber.log.Timber

class Location{

    // Location 요청시 필요한 activity 내 Handler의 REQUEST Code
    companion object{
        /**
         * The activity receives the user's answer to the location-settings dialog in
         * onActivityResult under this code.
         */
        const val REQUEST_CODE_GPS_ALERT = 3821
    }

    // Location 요청에 대한 성공, 실패 Callback
    interface OnLocationResultListener{
        fun onLocationResult(location: android.location.Location?)
        fun onLocationComplete()
        fun onLocatuonFailed()
    }

    /* Location Request를 처리하는 Process */
    // Android SDK 에 따른 권한 및 gps 사용 체크 및 세팅 후 Location 처리
    fun getLocationProcess(context: Context, fragment: Fragment, activity: Activity, locationCallback: OnLocationResultListener){
        // Counts as denied only when both fine and coarse are denied. Coarse alone passes, but the
        // request asks only for fine. Nothing is fetched on this path, so the caller must start
        // again after the permission result.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { // android 6.0 이상
            // permission 확인
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                    && ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                // req permission
                fragment.requestPermissions(arrayOf(Manifest.permission.ACCESS_FINE_LOCATION),
                    REQ_CODE_LOCATION_CHECK_PERMISSION)
            } else {
                // request check gps setting
                if (isGpsEnabled(context)) {
                    // When GPS is off, only the settings dialog is shown. The listener gets no
                    // call on that path.
                    getSmartLocation(context, locationCallback)
                } else {
                    // 시스템 위치 서비스 설정 활성화 요청 팝업
                    requestLocationEnable(context, activity)
                }
            }
        } else { // less android 6.0
            if (isGpsEnabled(context)) {
                getSmartLocation(context, locationCallback)
            } else {
                requestLocationEnable(context, activity)
            }
        }
    }

    // Location permission 상태 체크
    fun hasLocationPermission(context: Context): Boolean {
        // Below API 23, permissions are granted at install, so this is always true there.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { // android 6.0 이상
            ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
        } else true
    }

    // TODO:: apply LocationManager와 LocationProvider 두가지 개념의 이해와 필요성 필요(compatibility)
    // 시스템 GPS 활성화 상태 체크
    fun isGpsEnabled(context: Context): Boolean {
        val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager

        // Only the GPS provider is checked. A device in network-only location mode counts as
        // disabled here.
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
    }

    // 시스템 위치 서비스 사용 요청 세팅
    fun requestLocationEnable(context: Context, activity: Activity) {
        val settingsClient =
            LocationServices.getSettingsClient(context)

        // This request only tells the settings check what accuracy is needed. No updates are
        // requested with it.
        val locationRequest = LocationRequest.create()
        locationRequest.apply {
            numUpdates = 5
            priority = LocationRequest.PRIORITY_HIGH_ACCURACY
            interval = 10 * 1000L
            fastestInterval = 4 * 1000L
        }
        val locationSettingsRequest = LocationSettingsRequest.Builder()
        locationSettingsRequest.addLocationRequest(locationRequest)


        settingsClient.checkLocationSettings(locationSettingsRequest.build())
            .addOnSuccessListener {

            }
            .addOnFailureListener { exception ->
                val statusCode = (exception as ApiException).statusCode
                when(statusCode) {
                    LocationSettingsStatusCodes.RESOLUTION_REQUIRED -> {
                        val rae = exception as ResolvableApiException
                        // Shows the system dialog. The user's choice arrives at the activity with
                        // REQUEST_CODE_GPS_ALERT. Any other status changes nothing and notifies no
                        // one.
                        rae.startResolutionForResult(activity, REQUEST_CODE_GPS_ALERT)
                    }
                    else -> {

                    }
                }
            }
    }

    /**
     * No permission check is made here, so callers must already hold location permission.
     * Otherwise the fused client throws SecurityException.
     */
    @SuppressLint("MissingPermission")
    fun getLocation(context: Context, locationCallback: LocationCallback) {
        val fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(context)

        // With numUpdates = 1, the callback fires once and updates then stop. Callbacks run on the
        // main thread.
        val locationRequest = LocationRequest.create()
        locationRequest.apply {

            // 1회 요청만 할 경우 설정
            // 요청 Update 횟수를 제한하고 싶으면 아래와 같이 설정하면 된다.
            numUpdates = 1

            // 정확도를 최우선으로 고려
            priority = LocationRequest.PRIORITY_HIGH_ACCURACY

            // Update 요청 주기 설정
            interval = 60 * 1000L // ms

            // fatest updates interval 설정
            // 해당 시간 이후로 update의 request가 올 수 있음 (-> 보다 빠른 update가 필요한 경우 주기 단축)
            fastestInterval = 4 * 1000L // ms
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            fusedLocationProviderClient?.requestLocationUpdates(
                locationRequest, // Update 요청을 위한 Request 전달
                locationCallback, // Update 발생 시 결과 전달받을 callback
                Looper.getMainLooper()
            )
        } else {
            fusedLocationProviderClient?.requestLocationUpdates(
                locationRequest, // Update 요청을 위한 Request 전달
                locationCallback, // Update 발생 시 결과 전달받을 callback
                Looper.getMainLooper()
            )
        }
    }

    // TODO:: apply analysis for reactive programming(rx)
    fun getSmartLocation(context: Context, callback: OnLocationResultListener){
        Timber.d("getSmartLocation")
        // TODO:: locationparams 값?
        var currentLocation :android.location.Location?=null
        // Distance 4000 is in metres and interval 60000 ms is one minute.
        val locationParams = LocationParams.Builder()
                .setAccuracy(LocationAccuracy.HIGH)
                .setDistance(4000f)
                .setInterval(60000).build()

        // concat subscribes to the LocationManager source only if the Play Services source
        // completes with no fix. Each source is cut off after GPS_TIMEOUT ms, so the worst case
        // waits about twice that.
        val locationObservable = Observable.concat(
                ObservableFactory.from(SmartLocation.with(context).location(LocationGooglePlayServicesWithFallbackProvider(context)).config(locationParams).oneFix())
                    .takeUntil(Observable.timer(GPS_TIMEOUT, TimeUnit.MILLISECONDS))
                    .take(1)
                    .map {
                        Timber.d("on Google Map")
                        ResultLocation(it)
                    },
                ObservableFactory.from(SmartLocation.with(context).location(LocationManagerProvider()).config(locationParams).oneFix())
                    .takeUntil(Observable.timer(GPS_TIMEOUT, TimeUnit.MILLISECONDS))
                    .take(1)
                    .map {
                        Timber.d("on Location Map")
                        ResultLocation(it)
                    }
        )

        // If both sources time out empty, this emits a null location. onLocationResult(null) and
        // then onLocationComplete follow. onLocatuonFailed runs only on an error.
        locationObservable.first(ResultLocation(null))
                .doOnError { Timber.d(it) }
                .subscribe({
                    currentLocation = it.location
                    callback.onLocationResult(currentLocation)
                    Timber.d("compelted $currentLocation")
                    callback.onLocationComplete()
                }, {
                    Timber.d("error")
                    callback.onLocatuonFailed()
                })
    }
}
