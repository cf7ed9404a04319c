/*
 * Requests one fresh location fix without GPS and reports it through a callback. requestLocation
 * checks the fine-location permission, then posts the request to the net-tool looper thread with
 * the main looper passed for the listener. onLocationChanged later forwards the result to the
 * stored callback and unregisters this listener. The callback field is per instance, so a second
 * request made before the first answers replaces who receives the result.
 */
package com.tencent.gamehelper.utils;

import android.Manifest;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.common.log.TLog;
import com.tencent.gamehelper.global.AppContextHolder;
import com.tencent.gamehelper.global.LooperHolder;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.geolocation.TencentLocationRequest;

/**
 * 定位工具类
 */
public class LocationFetcher implements TencentLocationListener {

    private Context context;
    private LocationCallback callback;

    public LocationFetcher(Context context) {
        // Only the application context is kept, so the fetcher does not retain whatever context
        // was passed in.
        this.context = context.getApplicationContext();
    }

    public interface LocationCallback {

        void locationSuccess(double lat, double lng);

        void locationFail();
    }

    private void stopLocationUpdates() {
        TencentLocationManager locationManager = TencentLocationManager.getInstance(context);
        locationManager.removeUpdates(this);
    }

    /**
     * Without permission it fails at once on the caller's thread. Otherwise it returns immediately
     * and answers later. Any throwable while building or sending the request also reports failure,
     * from the net-tool thread.
     */
    public void requestLocation(LocationCallback callback) {
        if (!PermissionUtils.isPermissionGranted(AppContextHolder.getContext(), Manifest.permission.ACCESS_FINE_LOCATION)) {
            if (callback != null) {
                callback.locationFail();
            }
            TLog.e("LocationHelper", "addLocation error you should request location permission first");
            return;
        }
        new Handler(LooperHolder.getNetToolLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    // The callback is stored on the worker thread just before the request is
                    // issued, so onLocationChanged can reach it.
                    LocationFetcher.this.callback = callback;
                    TencentLocationManager locationManager = TencentLocationManager.getInstance(context);
                    TencentLocationRequest request = TencentLocationRequest.create();
                    request.setAllowGPS(false);
                    request.setRequestLevel(4);
                    locationManager.requestSingleFreshLocation(request, LocationFetcher.this, Looper.getMainLooper());
                } catch (Throwable throwable) {
                    TLog.e("LocationHelper", "", throwable);
                    if (callback != null) {
                        callback.locationFail();
                    }
                }
            }
        });

    }

    @Override
    public void onLocationChanged(TencentLocation location, int error, String reason) {
        // Error code 0 means success; any other code reports failure. Updates are removed
        // afterwards in both cases, so each request produces at most one callback.
        if (error == 0) {
            double lat = location.getLatitude();
            double lng = location.getLongitude();
            if (callback != null) {
                callback.locationSuccess(lat, lng);
            }
        } else {
            if (callback != null) {
                callback.locationFail();
            }
        }
        stopLocationUpdates();
    }

    @Override
    public void onStatusUpdate(String name, int status, String desc) {

    }

    public void locate(LocationCallback callback) { requestLocation(callback); }

    public void startLocation(LocationCallback callback) { requestLocation(callback); }
}
