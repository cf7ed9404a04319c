/*
 * Displays the netbar map. It inflates the map layout, binds its SimpleMapView to the host
 * activity with a NetbarMarkerProvider listener, then asks for location permission. Both permission
 * outcomes are ignored, so the request only raises the prompt.
 */
package com.tencent.gamehelper.ui.netbar;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.gamehelper.BaseFragment;
import com.tencent.gamehelper.GameHelperPermissionHelper;
import com.tencent.gamehelper.map.BaseMapActivity;
import com.tencent.gamehelper.map.SimpleMapView;
import com.tencent.gamehelper.netbar.NetbarLayoutIds;
import com.tencent.gamehelper.netbar.NetbarViewIds;

public class NetbarMapFragment extends BaseFragment {

    private SimpleMapView mapView;
    private NetbarMarkerProvider mapListener;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(NetbarLayoutIds.layoutI, null);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mapView = getView().findViewById(NetbarViewIds.viewIdLowerW);
        mapListener = new NetbarMarkerProvider();
        // The host is cast to BaseMapActivity, so this fragment can only live in such an activity,
        // as NetbarActivity is.
        mapView.bind((BaseMapActivity) getActivity(), mapListener);
        GameHelperPermissionHelper.requestLocationPermission(getActivity(), new GameHelperPermissionHelper.PermissionCallback() {
            @Override
            public void onGranted() {
            }

            @Override
            public void onDeny(boolean never) {
            }
        });
    }
}
