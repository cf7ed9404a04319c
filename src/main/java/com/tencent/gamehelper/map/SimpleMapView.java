/*
 * Shows a map centred on the user's position, with three tappable containers that re-centre, zoom
 * in or zoom out through a SimpleMapAdapter. bind registers the MapView with the activity,
 * initialises the adapter, then centres the map at once. Centring prefers the last latitude and
 * longitude saved in MmkvPrefs. If either is missing, unparseable or zero, it starts a device
 * location request behind a progress dialog, and the adapter is centred when the position arrives.
 */
package com.tencent.gamehelper.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.tencent.gamehelper.global.MmkvPrefs;
import com.tencent.gamehelper.resion.IdRes;
import com.tencent.gamehelper.resion.databinding.SimpleMapViewBinding;
import com.tencent.gamehelper.ui.region.location.LocationHelper;
import com.tencent.gamehelper.ui.region.location.ToastLocateCallback;
import com.tencent.mapsdk.raster.model.LatLng;
import com.tencent.tencentmap.mapsdk.map.MapView;

public class SimpleMapView extends FrameLayout implements View.OnClickListener {
    private MapView mapView;
    private SimpleMapViewBinding binding;
    private LocationHelper locator;
    private SimpleMapAdapter controller;
    private BaseMapActivity activity;

    public SimpleMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        binding = SimpleMapViewBinding.inflate(LayoutInflater.from(context), this, true);
        mapView = binding.map;
        // Created with the view and reused for every later locate call.
        locator = new LocationHelper(context);

        binding.topContainer.setOnClickListener(this);
        binding.bottomContainer.setOnClickListener(this);
        binding.centerContainer.setOnClickListener(this);
        mapView.getUiSettings().setLogoPosition(0);
    }

    private void locate() {
        // Both stay 0 if parsing throws, which sends the code down the live-location branch.
        double lat = 0;
        double lng = 0;
        try {
            lat = Double.parseDouble(MmkvPrefs.getDefault().getString4("LAST_LOCATE_LATITUDE"));
            lng = Double.parseDouble(MmkvPrefs.getDefault().getString4("LAST_LOCATE_LONGITUDE"));
        } catch (Exception e) {
            // no usable cached position, locate below
        }
        // A zero in either coordinate counts as no cached position, e.g. a saved latitude with
        // longitude 0 still triggers a fresh lookup.
        if (lat == 0 || lng == 0) {
            locator.setCallback(new ToastLocateCallback() {
                @Override
                public void onLocated(double latitude, double longitude) {
                    LatLng bounds = new LatLng(latitude, longitude);
                    controller.setCenter(bounds);
                    // Both the success and error callbacks close the progress dialog opened after
                    // locating starts.
                    activity.hideProgress();
                }
                @Override
                public void onError(int errorCode, String msg) {
                    super.onError(errorCode, msg);
                    activity.hideProgress();
                }
            }).startLocating();
            activity.showProgress("正在获取定位");
        } else {
            // The cached position is used directly with no dialog and no location request.
            LatLng bounds = new LatLng(lat, lng);
            controller.setCenter(bounds);
        }
    }

    public void bind(BaseMapActivity activity, SimpleMapAdapter controller) {
        this.activity = activity;
        this.activity.addMapView(mapView);
        this.controller = controller;
        this.controller.init(activity, mapView);
        // Runs after init so the adapter already holds the map when setCenter is called.
        locate();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Each container's click is matched by id to an action: re-locate, zoom in or zoom out;
        // other ids do nothing.
        if (id == IdRes.markerIconId) {
            locate();
        } else if (id == IdRes.markerAvatarId) {
            controller.zoomIn();
        } else if (id == IdRes.markerTextId) {
            controller.zoomOut();
        }
    }
}
