/*
 * Runs the camera, location and storage permission flows for a BaseActivity. Each request method
 * calls the activity's action at once when the permission is held. Otherwise it either lets the
 * activity show a rationale, with a callback that can re-issue the request, or requests directly.
 * Request codes 1, 2 and 3 tie each request to its branch in onRequestPermissionsResult, which
 * receives results only if the activity passes them on. That branch then runs the action, a
 * never-ask handler or a denied handler.
 */
package com.tencent.gamehelper;

import android.Manifest;
import android.content.Context;
import androidx.core.app.ActivityCompat;

import b.a.b_2;
import b.a.c_2;

import java.lang.ref.WeakReference;

final class ActivityPermissionHelper {
    /**
     * Each array holds one permission; the same array serves the check, the rationale query and
     * the request, so they stay in step.
     */
    private static final String[] LOCATION_PERMISSIONS = {Manifest.permission.ACCESS_FINE_LOCATION};
    private static final String[] STORAGE_PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private static final String[] CAMERA_PERMISSIONS = {Manifest.permission.CAMERA};

    // c_2.a(Context, ...) checks whether the permissions are granted, c_2.a(Activity, ...) whether to show a rationale
    static void requestCameraPermission(BaseActivity activity) {
        if (c_2.a((Context) activity, CAMERA_PERMISSIONS)) {
            activity.requestCamara();
        } else {
            // Reached only when the permission is missing; a true answer defers the request until
            // the user answers the rationale.
            boolean shouldShowRationale = c_2.a(activity, CAMERA_PERMISSIONS);
            if (shouldShowRationale) {
                activity.cameraPermShowRationale(new CameraRationaleCallback(activity));
            } else {
                // Code 1 must match case 1 in onRequestPermissionsResult and the request in
                // CameraRationaleCallback.a.
                ActivityCompat.requestPermissions(activity, CAMERA_PERMISSIONS, 1);
            }
        }
    }

    static void requestLocationPermission(BaseActivity activity) {
        if (c_2.a((Context) activity, LOCATION_PERMISSIONS)) {
            activity.requestLocation();
        } else {
            boolean shouldShowRationale = c_2.a(activity, LOCATION_PERMISSIONS);
            if (shouldShowRationale) {
                activity.locationShowRationale(new LocationRationaleCallback(activity));
            } else {
                // Code 2 ties this request to case 2 and to LocationRationaleCallback.a.
                ActivityCompat.requestPermissions(activity, LOCATION_PERMISSIONS, 2);
            }
        }
    }

    static void requestStoragePermission(BaseActivity activity) {
        if (c_2.a((Context) activity, STORAGE_PERMISSIONS)) {
            activity.requestWriteExternalStorage();
        } else {
            boolean shouldShowRationale = c_2.a(activity, STORAGE_PERMISSIONS);
            if (shouldShowRationale) {
                activity.writeExternalStorageShowRationale(new StorageRationaleCallback(activity));
            } else {
                // Code 3 ties this request to case 3 and to StorageRationaleCallback.a.
                ActivityCompat.requestPermissions(activity, STORAGE_PERMISSIONS, 3);
            }
        }
    }

    /**
     * Maps a request code back to its permission; unknown codes are ignored. A refusal for which
     * the rationale query then returns false goes to the never-ask handler, and any other refusal
     * goes to the denied handler.
     */
    static void onRequestPermissionsResult(BaseActivity activity, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case 1:
                if (c_2.a(grantResults)) {
                    activity.requestCamara();
                } else if (!c_2.a(activity, CAMERA_PERMISSIONS)) {
                    activity.onCameraNeverAsk();
                } else {
                    activity.cameraPermDenied();
                }
                break;
            case 2:
                if (c_2.a(grantResults)) {
                    activity.requestLocation();
                } else if (!c_2.a(activity, LOCATION_PERMISSIONS)) {
                    activity.locationPermNeverAsk();
                } else {
                    activity.locationPermDenied();
                }
                break;
            case 3:
                if (c_2.a(grantResults)) {
                    activity.requestWriteExternalStorage();
                } else if (!c_2.a(activity, STORAGE_PERMISSIONS)) {
                    activity.writeExternalStorageDenied();
                } else {
                    activity.writeStoragePermDenied();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Handed to the activity's rationale UI: a() re-issues the camera request with code 1, and b()
     * reports a denial. The activity is held weakly, so a pending rationale does not keep it
     * alive; once it has been collected, both calls do nothing.
     */
    private static final class CameraRationaleCallback implements b_2 {
        private final WeakReference<BaseActivity> activityRef;

        private CameraRationaleCallback(BaseActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void a() {
            BaseActivity activity = activityRef.get();
            if (activity != null) {
                ActivityCompat.requestPermissions(activity, CAMERA_PERMISSIONS, 1);
            }
        }

        @Override
        public void b() {
            BaseActivity activity = activityRef.get();
            if (activity != null) {
                activity.cameraPermDenied();
            }
        }
    }

    /**
     * Same pattern for location, with request code 2.
     */
    private static final class LocationRationaleCallback implements b_2 {
        private final WeakReference<BaseActivity> activityRef;

        private LocationRationaleCallback(BaseActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void a() {
            BaseActivity activity = activityRef.get();
            if (activity != null) {
                ActivityCompat.requestPermissions(activity, LOCATION_PERMISSIONS, 2);
            }
        }

        @Override
        public void b() {
            BaseActivity activity = activityRef.get();
            if (activity != null) {
                activity.locationPermDenied();
            }
        }
    }

    /**
     * Same pattern for storage, with request code 3.
     */
    private static final class StorageRationaleCallback implements b_2 {
        private final WeakReference<BaseActivity> activityRef;

        private StorageRationaleCallback(BaseActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void a() {
            BaseActivity activity = activityRef.get();
            if (activity != null) {
                ActivityCompat.requestPermissions(activity, STORAGE_PERMISSIONS, 3);
            }
        }

        @Override
        public void b() {
            BaseActivity activity = activityRef.get();
            if (activity != null) {
                activity.writeStoragePermDenied();
            }
        }
    }
}
