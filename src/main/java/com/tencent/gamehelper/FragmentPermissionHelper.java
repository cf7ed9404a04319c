/*
 * Runs the camera and location permission flows for a BaseFragment, requesting through the
 * fragment itself so that results come back to the fragment. The grant check uses the host
 * activity, while the rationale query and the request go through the fragment. Request codes 4, 5
 * and 6 keep these results apart from the activity helper's 1 to 3. onRequestPermissionsResult
 * routes each code to the action, a never-ask handler or a denied handler.
 */
package com.tencent.gamehelper;

import android.Manifest;
import android.content.Context;

import b.a.b_2;
import b.a.c_2;

import java.lang.ref.WeakReference;

final class FragmentPermissionHelper {
    private static final String[] LOCATION_PERMISSIONS = { Manifest.permission.ACCESS_FINE_LOCATION };
    private static final String[] STORAGE_PERMISSIONS = { Manifest.permission.WRITE_EXTERNAL_STORAGE };
    private static final String[] CAMERA_PERMISSIONS = { Manifest.permission.CAMERA };

    // c_2.a(Context, ...) checks whether the permissions are granted, c_2.a(Fragment, ...) whether to show a rationale
    static void requestCameraPermission(BaseFragment fragment) {
        if (c_2.a((Context) fragment.getActivity(), CAMERA_PERMISSIONS)) {
            fragment.requestCamera();
        } else {
            boolean shouldShowRationale = c_2.a(fragment, CAMERA_PERMISSIONS);
            if (shouldShowRationale) {
                fragment.showCameraRationale(new CameraRationaleCallback(fragment));
            } else {
                // Code 4 must match case 4 in onRequestPermissionsResult and the request in
                // CameraRationaleCallback.a.
                fragment.requestPermissions(CAMERA_PERMISSIONS, 4);
            }
        }
    }

    static void requestLocationPermission(BaseFragment fragment) {
        if (c_2.a((Context) fragment.getActivity(), LOCATION_PERMISSIONS)) {
            fragment.requestLocation();
        } else {
            boolean shouldShowRationale = c_2.a(fragment, LOCATION_PERMISSIONS);
            if (shouldShowRationale) {
                fragment.showLocationRationale(new LocationRationaleCallback(fragment));
            } else {
                // Code 5 ties this request to case 5 and to LocationRationaleCallback.a.
                fragment.requestPermissions(LOCATION_PERMISSIONS, 5);
            }
        }
    }

    /**
     * Codes outside 4 to 6 fall to default and are ignored. A refusal for which the rationale
     * query then returns false goes to the never-ask handler, and any other refusal goes to the
     * denied handler.
     */
    static void onRequestPermissionsResult(BaseFragment fragment, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case 4:
                if (c_2.a(grantResults)) {
                    fragment.requestCamera();
                } else if (!c_2.a(fragment, CAMERA_PERMISSIONS)) {
                    fragment.onCameraNeverAsk();
                } else {
                    fragment.onCameraPermDenied();
                }
                break;
            case 5:
                if (c_2.a(grantResults)) {
                    fragment.requestLocation();
                } else if (!c_2.a(fragment, LOCATION_PERMISSIONS)) {
                    fragment.onLocationNeverAsk();
                } else {
                    fragment.onLocationPermDenied();
                }
                break;
            case 6:
                if (c_2.a(grantResults)) {
                    fragment.requestWriteExternalStorage();
                } else if (!c_2.a(fragment, STORAGE_PERMISSIONS)) {
                    fragment.onWriteExternalStorageDenied();
                } else {
                    fragment.onWriteStoragePermDenied();
                }
                break;
            default:
                break;
        }
    }

    /**
     * a() re-issues the camera request with code 4, and b() reports a denial. The weak reference
     * lets the fragment be collected while the rationale is pending, after which both calls do
     * nothing.
     */
    private static final class CameraRationaleCallback implements b_2 {
        private final WeakReference<BaseFragment> fragmentRef;
        
        private CameraRationaleCallback(BaseFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void a() {
            BaseFragment fragment = fragmentRef.get();
            if (fragment != null) {
                fragment.requestPermissions(CAMERA_PERMISSIONS, 4);
            }
        }

        @Override
        public void b() {
            BaseFragment fragment = fragmentRef.get();
            if (fragment != null) {
                fragment.onCameraPermDenied();
            }
        }
    }

    /**
     * Same pattern for location, with request code 5.
     */
    private static final class LocationRationaleCallback implements b_2 {
        private final WeakReference<BaseFragment> fragmentRef;

        private LocationRationaleCallback(BaseFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void a() {
            BaseFragment fragment = fragmentRef.get();
            if (fragment != null) {
                fragment.requestPermissions(LOCATION_PERMISSIONS, 5);
            }
        }

        @Override
        public void b() {
            BaseFragment fragment = fragmentRef.get();
            if (fragment != null) {
                fragment.onLocationPermDenied();
            }
        }
    }
}
