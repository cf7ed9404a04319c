/*
 * The anchor's floating camera window while the screen is pushed: open starts the front camera's
 * preview in a small window above other apps and answers false when the camera can't be had
 * (no permission, in use); close stops it and takes the window down.
 */
package com.tencent.gamehelper.ui.chat.liveroom;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * The camera is held from a successful open until close, but the preview runs only while the
 * surface exists: it starts in surfaceCreated and stops in surfaceDestroyed.
 */
public class FloatingCameraView extends BaseFloatingView implements SurfaceHolder.Callback {
    private final SurfaceView surfaceView;
    private Camera camera;

    public FloatingCameraView(Context context) {
        super(context);
        surfaceView = new SurfaceView(context);
        surfaceView.getHolder().addCallback(this);
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    @SuppressWarnings("deprecation")
    public boolean open() {
        // A second open while the camera is held answers true and does not show the window again.
        if (camera != null) {
            return true;
        }
        try {
            int front = -1;
            Camera.CameraInfo info = new Camera.CameraInfo();
            // Takes the first front-facing camera; e.g. with id 0 facing back and id 1 facing
            // front, front becomes 1.
            for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
                Camera.getCameraInfo(i, info);
                if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    front = i;
                    break;
                }
            }
            // Without a front camera, Camera.open() takes the first back-facing one, or returns
            // null if there is none, and the check below turns that into false.
            camera = front >= 0 ? Camera.open(front) : Camera.open();
        } catch (RuntimeException e) {
            camera = null;
        }
        if (camera == null) {
            return false;
        }
        // A 120 dp square window, e.g. 360 px at density 3.
        int size = (int) (120 * context.getResources().getDisplayMetrics().density);
        showFloatingWithSize(this, size, size);
        return true;
    }

    public void close() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
        // Runs even when no camera is held.
        removeFromWindow();
    }

    public void release() {
        close();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (camera == null) {
            return;
        }
        try {
            // The surface is created only after the window is shown, so the preview starts here
            // and not in open.
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (Exception e) {
            // If the surface or the preview fails, the camera is released and the window is
            // removed.
            close();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (camera != null) {
            // Only stops the preview and keeps the camera, so a recreated surface restarts it in
            // surfaceCreated.
            camera.stopPreview();
        }
    }
}
