/*
 * Shows one camera's preview on a SurfaceView and hands each preview frame to a FrameCallback, for
 * recording a short video. cameraFacing is Camera.CameraInfo's facing (0 back, 1 front);
 * switchCamera turns to the other one. The preview starts when the surface exists.
 */
package com.tencent.gamehelper.camera;

import android.app.Activity;
import android.hardware.Camera;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.ArrayList;

public class CameraController implements SurfaceHolder.Callback {

    /**
     * onFrame receives the raw bytes of each preview frame once startPreview has installed its
     * preview callback.
     */
    public interface FrameCallback {
        void onFrameListReady(ArrayList byteBuffers);

        void onFrame(byte[] bytes);
    }

    private final Activity activity;
    /** The holder of the preview surface; its surface is what a recorder previews on. */
    public final SurfaceHolder surfaceView;
    public int cameraFacing = Camera.CameraInfo.CAMERA_FACING_BACK;
    private Camera camera;
    private FrameCallback frameCallback;
    private boolean surfaceReady;

    public CameraController(Activity activity, SurfaceView surfaceView) {
        this.activity = activity;
        this.surfaceView = surfaceView.getHolder();
        this.surfaceView.addCallback(this);
        // The surface may already exist when the controller is built, so readiness is read from
        // the holder at once rather than left for surfaceCreated.
        surfaceReady = this.surfaceView.getSurface() != null && this.surfaceView.getSurface().isValid();
    }

    public void setFrameCallback(FrameCallback frameCallback) {
        this.frameCallback = frameCallback;
    }

    public Camera getCamera() {
        return camera;
    }

    public void startPreview() {
        // Without a ready surface nothing is opened; surfaceCreated calls back here once the
        // surface exists.
        if (!surfaceReady) {
            return;
        }
        try {
            // The camera is opened lazily and kept, so repeated calls reuse it; a device with no
            // camera leaves it null and the method returns quietly.
            if (camera == null) {
                camera = openCamera(cameraFacing);
                if (camera == null) {
                    return;
                }
            }
            camera.setPreviewDisplay(surfaceView);
            camera.setDisplayOrientation(getDisplayOrientation());
            camera.setPreviewCallback(new Camera.PreviewCallback() {
                @Override
                public void onPreviewFrame(byte[] data, Camera cam) {
                    if (frameCallback != null) {
                        frameCallback.onFrame(data);
                    }
                }
            });
            camera.startPreview();
        } catch (Exception e) {
            CameraLog.log("startPreview failed " + e);
        }
    }

    public void stopPreview() {
        if (camera == null) {
            return;
        }
        try {
            // The preview callback is cleared before stopping, so frameCallback stops receiving
            // frames.
            camera.setPreviewCallback(null);
            camera.stopPreview();
        } catch (Exception e) {
            CameraLog.log("stopPreview failed " + e);
        }
    }

    public void switchCamera() {
        // The current camera is released before the facing flips, because the next startPreview
        // opens a new camera only when camera is null.
        release();
        // Example: facing 1 (front) becomes 0 (back); any other value, back included, becomes
        // front.
        cameraFacing = cameraFacing == Camera.CameraInfo.CAMERA_FACING_FRONT
                ? Camera.CameraInfo.CAMERA_FACING_BACK : Camera.CameraInfo.CAMERA_FACING_FRONT;
        startPreview();
    }

    public void release() {
        if (camera == null) {
            return;
        }
        stopPreview();
        camera.release();
        camera = null;
    }

    /** Degrees the preview turns so that it stands upright on the current screen rotation. */
    public int getDisplayOrientation() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        int id = findCameraId(cameraFacing);
        // findCameraId is negative only when the device has no camera at all; then 90 is returned
        // without reading any camera info.
        if (id < 0) {
            return 90;
        }
        Camera.getCameraInfo(id, info);
        int degrees = 0;
        switch (activity.getWindowManager().getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
            default:
                break;
        }
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // A front camera's preview is mirrored, so its angle is taken the other way; for
            // example, orientation 270 with rotation 0 gives (360 - 270 % 360) % 360 = 90.
            return (360 - (info.orientation + degrees) % 360) % 360;
        }
        // Back camera: orientation 90 with the screen at 270 gives (90 - 270 + 360) % 360 = 180;
        // the added 360 keeps the result non-negative.
        return (info.orientation - degrees + 360) % 360;
    }

    private static int findCameraId(int facing) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == facing) {
                return i;
            }
        }
        // With no camera of the wanted facing, the first camera (id 0) is used, so the opened
        // camera can face the other way from cameraFacing; -1 means there are no cameras.
        return Camera.getNumberOfCameras() > 0 ? 0 : -1;
    }

    private static Camera openCamera(int facing) {
        int id = findCameraId(facing);
        // Camera.open throws when the camera cannot be opened, for example when it is in use;
        // startPreview catches that and logs it.
        return id < 0 ? null : Camera.open(id);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Losing the surface stops the preview but keeps the camera open until release; a later
        // surfaceCreated restarts the preview on the same camera.
        surfaceReady = false;
        stopPreview();
    }
}
