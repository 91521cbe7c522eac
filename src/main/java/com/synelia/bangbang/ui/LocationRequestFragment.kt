/*
 * Runs a screen that asks for the user's location before first matching. A button press starts a
 * one-off location lookup and saves any fix to preferences. Three view-model streams are observed
 * on the main thread for as long as the view exists. One asks for the fine-location permission.
 * One offers a dialog that leads to the app settings. One, when it emits true, clears the
 * first-run flags and leaves for home. When the permission is granted, the fragment asks the view
 * model for a position.
 */
package com.synelia.bangbang.ui

import android.Manifest
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import com.pixplicity.easyprefs.library.Prefs
import com.synelia.bangbang.R
import com.synelia.bangbang.base.BaseDisposable
import com.synelia.bangbang.common.ui.BaseFragment
import com.synelia.bangbang.common.ui.dialog.CustomPopupFragment
import com.synelia.bangbang.model.PopupData
import com.synelia.bangbang.repository.ServiceRepository
import com.synelia.bangbang.util.LAT
import com.synelia.bangbang.util.LNG
import com.synelia.bangbang.util.IS_FIRST_MATCHING
import com.synelia.bangbang.util.IS_LOCATION_FIRST
import com.synelia.bangbang.util.REQ_CODE_LOCATION_CHECK_PERMISSION
import com.synelia.bangbang.util.Location
import com.synelia.bangbang.util.Log
import com.synelia.bangbang.util.goToAppSetting
import com.synelia.bangbang.util.goToHome
import com.synelia.bangbang.util.inject
import com.synelia.bangbang.viewmodel.MainViewModel2
import io.reactivex.android.schedulers.AndroidSchedulers

class LocationRequestFragment : BaseFragment() {

    /**
     * Built lazily on first access, which happens in onViewCreated when the streams are
     * subscribed.
     */
    private val mainViewModel: MainViewModel2 by lazy {
        MainViewModel2(ServiceRepository).inject(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_location_request_first_matching, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<Button>(R.id.btn_location_request).setOnClickListener {
            // The context!! and activity!! calls throw if the fragment is no longer attached when
            // the button is tapped.
            Location().getLocationProcess(context!!, this, activity!!,
                object : Location.OnLocationResultListener {
                    override fun onLocationComplete() {

                    }

                    override fun onLocatuonFailed() {

                    }

                    override fun onLocationResult(result: android.location.Location?) {
                        // Only a non-null fix is stored. Latitude and longitude are saved as
                        // Double strings; for example, 37.5 is stored as "37.5".
                        if (result != null) {
                            Log.d("onLocationResult", "onLocationResult")
                            Prefs.putString(LAT, result.latitude.toString())
                            Prefs.putString(LNG, result.longitude.toString())
                        }
                    }
                }
            )
        }

        // The subscriptions below are released with this view, so a view made again (or a new
        // fragment with the kept view model) is the only one to answer.
        val viewDisposable = BaseDisposable().apply { bindTo(viewLifecycleOwner.lifecycle) }
        // The answer to this request comes back through onRequestPermissionsResult under the same
        // request code.
        viewDisposable.plusAssign(
            mainViewModel.callLocationPermissionPopup.observeOn(
                AndroidSchedulers.mainThread()).subscribe {
                //위치 권한
                requestPermissions(arrayOf( Manifest.permission.ACCESS_FINE_LOCATION), REQ_CODE_LOCATION_CHECK_PERMISSION);
            }
        )

        // The emitted value is ignored; each emission shows the same dialog.
        viewDisposable.plusAssign(
            mainViewModel.callGpsPermissionRequestPop
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { b ->
                        CustomPopupFragment.dialogShow(
                            activity!!,
                            PopupData(
                                getString(R.string.app_name),
                                getString(R.string.msg_gps_off_goto_setting)
                            ),
                            object : CustomPopupFragment.onPopupListener {
                                override fun onBackPressed() {
                                    Prefs.getBoolean(IS_FIRST_MATCHING, true)
                                }

                                override fun onOk() {
                                    // Opens the app's settings so the user can change location
                                    // access there.
                                    goToAppSetting(activity!!)
                                }

                                override fun onCancel() {
                                    Prefs.getBoolean(IS_FIRST_MATCHING, true)
                                }
                            })
                    }
                ) {
                })


        // Only a true emission acts; false leaves both flags and the screen as they are. Both
        // flags are written before navigating, so they are already set when home is opened.
        viewDisposable += mainViewModel.successLocationPosition
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                if (it) {
                    Prefs.putBoolean(IS_LOCATION_FIRST, false)
                    Prefs.putBoolean(IS_FIRST_MATCHING, false)
                    goToHome(activity!!)
                }
            }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Any other request code gets only the superclass handling.
        when(requestCode) {
            // Only one permission is requested, so grantResults[0] is its result. The isDetached
            // check runs before context!! is used below.
            REQ_CODE_LOCATION_CHECK_PERMISSION ->
                if (!permissions.isNullOrEmpty() &&
                    grantResults.isNotEmpty() &&
                    grantResults[0] == PackageManager.PERMISSION_GRANTED &&
                    !isDetached) {
                    // The view model's response is expected on the streams subscribed in
                    // onViewCreated.
                    mainViewModel.getLocationPosition(context!!)
                }
        }
    }

}
