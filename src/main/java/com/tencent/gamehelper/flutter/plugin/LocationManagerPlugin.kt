/*
 * Lets Flutter check, request and read the device location through three channel methods. Each
 * method first resolves the current activity and throws IllegalStateException when there is none.
 * Permission checks use PermissionUtils and requests use GameHelperPermissionHelper, while each
 * location read creates a new LocationFetcher. Requests and reads reply later from their callbacks
 * rather than from the handler body. getLocationInfoResponse wraps location results in a map, so
 * both outcomes reach Flutter through success2.
 */
package com.tencent.gamehelper.flutter.plugin

import com.tencent.common.log.TLog
import com.tencent.gamehelper.BaseActivity
import com.tencent.gamehelper.GameHelperPermissionHelper
import com.tencent.gamehelper.utils.LocationFetcher
import com.tencent.gamehelper.utils.PermissionUtils
import com.tencent.native_channel.NativePlugin

class LocationManagerPlugin : NativePlugin() {
    companion object{
        const val TAG = "LocationManagerPlugin"
    }

    /**
     * The map always includes success and errorMsg, with a null msg becoming an empty string.
     * Coordinates are added only when given, so a fix at 22.5, 114.0 yields {success=true,
     * errorMsg=, latitude=22.5, longitude=114.0}, and a failure yields only success=false and an
     * empty errorMsg.
     */
    private fun getLocationInfoResponse(success: Boolean,
                                   latitude: Double? = null,
                                   longitude: Double? = null,
                                   msg: String? = null
    ): MutableMap<String, Any> {
        return mutableMapOf<String, Any>().apply {
            put("success", success)
            put("errorMsg", msg ?: "")
            if (latitude != null) {
                put("latitude", latitude)
            }
            if (longitude != null) {
                put("longitude", longitude)
            }
        }
    }

    override fun onRegisterMethodCallHandler() {
        registerMethod("hasLocationPermission") {
            val activity = BaseActivity.getCurrentActivity()
            if (activity == null) {
                TLog.e(TAG, "check location permission failed")
                throw IllegalStateException("check location permission failed")
            }
            // Only the fine-location permission is checked, and its Boolean result is sent back
            // directly.
            success2(PermissionUtils.checkPermissions(activity, "android.permission.ACCESS_FINE_LOCATION"))
        }

        registerMethod("requestPermission") {
            val activity = BaseActivity.getCurrentActivity()
            if (activity == null) {
                TLog.e(TAG, "requestPermission failed")
                throw IllegalStateException("requestPermission failed")
            }
            GameHelperPermissionHelper.requestLocationPermission(activity, object : GameHelperPermissionHelper.PermissionCallback {
                override fun onGranted() {
                    TLog.i(TAG, "requestPermission success.")
                    success2(true)
                }

                // A denial, including one where the user chose never to be asked again, is
                // answered with false rather than with an error.
                override fun onDeny(isClickNeverShow: Boolean) {
                    TLog.e(TAG, "requestPermission failed[isClickNeverShow:$isClickNeverShow].")
                    success2(false)
                }

            })
        }

        registerMethod("getLocationInfo") {
            val activity = BaseActivity.getCurrentActivity()
            if (activity == null) {
                TLog.e(TAG, "getLocationInfo failed")
                throw IllegalStateException("getLocationInfo failed")
            }
            // A failure to locate is sent as a success reply whose map holds success=false, so
            // Flutter must check that flag rather than wait for an error.
            LocationFetcher(activity).requestLocation(object : LocationFetcher.LocationCallback {
                override fun locationFail() {
                    TLog.e(TAG, "getLocationInfo failed.")
                    success2(getLocationInfoResponse(false))
                }

                override fun locationSuccess(latitude: Double, longitude: Double) {
                    TLog.i(TAG, "getLocationInfo success($latitude,$longitude).")
                    val locationInfoResponse = getLocationInfoResponse(
                        true,
                        latitude,
                        longitude
                    )
                    success2(locationInfoResponse)
                }
            })
        }
    }

}
