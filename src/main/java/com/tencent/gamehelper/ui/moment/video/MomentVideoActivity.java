/*
 * Records a short video and returns it with a cover image to the page that started it. launch
 * passes the minimum and maximum length as intent extras, and initCamera reads them into the
 * capture layout and the recorder. The recorder is built on the first preview frame after each
 * camera open or switch. Start and end gestures from captureLayout drive startRecording and
 * setRecording, and the result comes back through onRecordFinished, which loops a preview. confirm
 * rotates the cover to match the recording orientation, taken from accelerometer data or from the
 * orientation listener, and returns paths, duration and rotation through setResult.
 */
package com.tencent.gamehelper.ui.moment.video;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.OrientationEventListener;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.VideoView;

import androidx.fragment.app.Fragment;

import com.tencent.common.log.TLog;
import com.tencent.common.util.BitmapUtil;
import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.biz.moment.MomentIdRes;
import com.tencent.gamehelper.biz.moment.MomentResIds;
import com.tencent.gamehelper.camera.CameraController;
import com.tencent.gamehelper.camera.MediaRecorderHelper;
import com.tencent.gamehelper.utils.FileUtil;
import com.tencent.gamehelper.view.TGTToast;

import java.util.ArrayList;

/**
 * @class MomentVideoActivity
 * @detail 动态相关视频录制页
 */
public class MomentVideoActivity extends BaseActivity implements SensorEventListener, MediaRecorderHelper.RecordCallback {
    /**
     * Log tag, also used by the static launch method.
     */
    private static final String TAG = "recorder|" + MomentVideoActivity.class.getSimpleName();
    /**
     * 开始录制时由加速度计算出的屏幕方向
     */
    private int rotation;

    /**
     * 传感器屏幕方向
     */
    private int orientation;

    /**
     * 传感器方向变化监听器
     */
    private OrientationEventListener orientationListener;
    /**
     * Registered for the accelerometer in onResume and unregistered in onPause.
     */
    private SensorManager sensorManager;

    /**
     * 视频采集控制器
     */
    private CameraController cameraController;

    /**
     * 录制时长限制（秒）
     */
    private int shortSeconds = 2;
    private int limitSeconds = 10;

    /**
     * Latest accelerometer values, read by computeRotation when recording starts. Null until the
     * first sensor event arrives.
     */
    private float[] gravity;
    private AudioManager audioManager;

    private MediaRecorderHelper recorder;
    private String videoPath;
    /**
     * Recorded length in whole seconds, rounded up in onRecordEnd and returned as the duration
     * extra.
     */
    private long recordSeconds;
    /**
     * Last recorder result. confirm returns data only when its resultCode is 0.
     */
    private MediaRecorderHelper.RecordResult recordResult;

    private boolean frontCamera = false;

    private SurfaceView previewSurface;
    private VideoView videoView;
    private ImageView switchCameraView;
    private ImageView coverView;

    private VideoCaptureLayout captureLayout;

    //recorder是否已初始化
    private Boolean frameCaptured = false;

    /**
     * Only ever stops recording. The flag is passed to stopRecord: true on a normal end, false on
     * a too-short recording, a close or a loss of audio focus. Audio focus is always given up,
     * even when no recorder exists.
     */
    private void setRecording(boolean val) {
        if (recorder != null) {
            recorder.stopRecord(val);
        }
        abandonAudioFocus();
    }

    /**
     * Switches from the live camera to review mode: it shows the player and the thumbnail cover,
     * hides camera switching and stops the camera preview.
     */
    private void showPreview(String thumbnailPath) {
        videoView.setVisibility(View.VISIBLE);
        coverView.setBackground(Drawable.createFromPath(thumbnailPath));
        coverView.setVisibility(View.VISIBLE);
        switchCameraView.setVisibility(View.INVISIBLE);
        cameraController.stopPreview();
    }

    /**
     * Reverses showPreview and restarts the camera, so the user can record again.
     */
    private void discardPreview() {
        cameraController.startPreview();
        videoView.pause();
        videoView.setVisibility(View.INVISIBLE);
        coverView.setVisibility(View.INVISIBLE);
        switchCameraView.setVisibility(View.VISIBLE);
    }

    /**
     * Only built for the vendors matched by isBlacklistedVendor, and its result is used by confirm
     * in place of computeRotation.
     */
    private void initOrientationListener() {
        orientationListener = new OrientationEventListener(this, SensorManager.SENSOR_DELAY_NORMAL) {
            @Override
            public void onOrientationChanged(int rotation) {
                // Maps degrees to quarter turns: 0 for up to 45 or from 315, then 1, 2 and 3. The
                // platform reports -1 when the device lies flat, which falls in the first branch
                // and gives 0. Exactly 45, 135, 225 or 315 matches no branch and keeps the
                // previous value.
                if (rotation > 315 || rotation < 45) {
                    orientation = 0;
                } else if (rotation > 45 && rotation < 135) {
                    //横屏
                    orientation = 1;
                } else if (rotation > 135 && rotation < 225) {
                    //反向竖屏
                    orientation = 2;
                } else if (rotation > 225 && rotation < 315) {
                    //反向横屏
                    orientation = 3;
                }
            }
        };
        // The listener is only enabled when the device can report orientation. confirm checks the
        // same condition before it trusts orientation.
        if (orientationListener.canDetectOrientation()) {
            orientationListener.enable();
        } else {
            orientationListener.disable();
        }
    }

    /**
     * Matches the gravity sensor's vendor string against two names, ignoring case. An empty or
     * null vendor never matches.
     */
    private boolean isBlacklistedVendor(String vendor) {
        if (TextUtils.isEmpty(vendor)) {
            return false;
        }

        if (vendor.equalsIgnoreCase("vivo")
                || vendor.equalsIgnoreCase("akm")) {
            return true;
        }

        return false;
    }

    /**
     * Taken only after recording has started, so that focus changes from other apps can stop the
     * recording.
     */
    private void requestAudioFocus() {
        try {
            audioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void abandonAudioFocus() {
        try {
            if (audioManager != null && audioFocusListener != null) {
                audioManager.abandonAudioFocus(audioFocusListener);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns the accelerometer's x and y into a quarter turn from 0 to 3, measured against the
     * current display rotation. For example, x=0, y=9.8 gives an angle of 0, so 0. x=9.8, y=0
     * gives π/2, so 3. x=-9.8, y=0 gives 2π-π/2=3π/2, so 1. If gravity is missing, the result is
     * 0.
     */
    private int computeRotation(float[] gravity) {
        if (gravity == null || gravity.length < 3) {
            return 0;
        }

        float x = gravity[0];
        float y = gravity[1];
        double val = y / Math.sqrt(x * x + y * y);
        // Rounding can push the ratio slightly outside [-1, 1], where acos returns NaN, so it is
        // clamped.
        if (val > 1) {
            val = 1;
        } else if (val < -1) {
            val = -1;
        }
        double angle = Math.acos(val);

        // acos only returns 0 to π. A negative x moves the angle into the other half-circle, so
        // the result covers a full 0 to 2π.
        if (x < 0) {
            angle = Math.PI * 2 - angle;
        }

        int rotation = getWindowManager().getDefaultDisplay().getRotation();
        // Subtracting the display rotation can make the angle negative. Any negative value falls
        // into the first branch and returns 0.
        angle -= rotation * Math.PI / 2;

        if (angle <= Math.PI / 4 || angle > 7 * Math.PI / 4) {
            return 0;
        } else if (angle > Math.PI / 4 && angle <= 3 * Math.PI / 4) {
            return 3;
        } else if (angle > 3 * Math.PI / 4 && angle <= 5 * Math.PI / 4) {
            return 2;
        } else if (angle > 5 * Math.PI / 4 && angle <= 7 * Math.PI / 4) {
            return 1;
        }
        return 0;
    }

    private void initCamera() {
        if (getIntent() != null) {
            // These values override the field defaults of 2 and 10 and the ones initViews already
            // gave the layout. The layout gets milliseconds and the recorder gets whole seconds.
            shortSeconds = getIntent().getIntExtra("moment_short_seconds", 2);
            limitSeconds = getIntent().getIntExtra("moment_limit_seconds", 10);

            captureLayout.setShortDuration(shortSeconds * 1000);
            captureLayout.setLimitDuration(limitSeconds * 1000);
        }

        cameraController = new CameraController(this, previewSurface);
        cameraController.setFrameCallback(new CameraController.FrameCallback() {
            @Override
            public void onFrameListReady(ArrayList byteBuffers) {
            }

            @Override
            public void onFrame(byte[] bytes) {
                //监听每一帧会导致recorder重新初始化，所以这里确保recorder只初始化一次
                if (frameCaptured) {
                    return;
                }

                Camera camera = cameraController.getCamera();
                if (camera != null) {
                    int orientation = cameraController.getDisplayOrientation();
                    // The front camera gets an extra 90 degrees, wrapped to 0 to 359. For example,
                    // 270 becomes 0.
                    if (cameraController.cameraFacing == 1) {
                        orientation = (cameraController.getDisplayOrientation() + 90) % 360;
                    }
                    recorder = new MediaRecorderHelper(MomentVideoActivity.this, camera, orientation,
                            cameraController.surfaceView.getSurface(), cameraController.cameraFacing == 1);
                    recorder.outputPath = FileUtil.getCacheFilePath(MomentVideoActivity.this, "video/moment-video.mp4");
                    recorder.maxDurationSeconds = limitSeconds;
                    recorder.videoSizeIndex = 2;//分辨率
                    recorder.setCallback(MomentVideoActivity.this);
                    TLog.d(TAG, "onPreviewFrame " + camera.hashCode());
                }

                frameCaptured = true;
            }
        });

        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
    }

    private void initViews() {
        previewSurface = findViewById(MomentResIds.previewSurface);
        videoView = findViewById(MomentResIds.videoView);
        switchCameraView = findViewById(MomentResIds.switchCamera);
        if (switchCameraView != null) {
            switchCameraView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    frontCamera = !frontCamera;
                    // Clearing the flag makes the next frame from the new camera build a new
                    // recorder with that camera's orientation and facing.
                    frameCaptured = false;
                    if (cameraController != null) {
                        cameraController.switchCamera();
                    }
                }
            });
        }
        coverView = findViewById(MomentResIds.cover);

        captureLayout = findViewById(MomentResIds.captureLayout);

        if (captureLayout == null) {
            return;
        }

        captureLayout.setShortDuration(shortSeconds * 1000);
        captureLayout.setLimitDuration(limitSeconds * 1000);

        // Passes the mode constant 258 to captureLayout unchanged.
        captureLayout.setMode(258);
        captureLayout.setRecordListener(new RecordListener() {
            @Override
            public void onZoom(float zoom) {
                TLog.d(TAG, "recordZoom()...zoom=" + zoom);
            }

            @Override
            public void onShortRecord(long time) {
                TLog.d(TAG, "recordShort()...");
                // Too short: recording is stopped with false and the result is thrown away, with a
                // toast for the user.
                captureLayout.setRecordEnabled(false);
                setRecording(false);
                TGTToast.showToast("录制时间过短");
            }

            @Override
            public void onRecordStart() {
                // The orientation is sampled once at the start, so turning the device during
                // recording does not change the cover rotation.
                rotation = computeRotation(gravity);
                boolean success = startRecording();
                // If startRecording fails, recording stays disabled, so no end gesture reaches the
                // recorder.
                captureLayout.setRecordEnabled(success);
            }

            @Override
            public void onRecordEnd(long time) {
                TLog.d(TAG, "recordEnd()...time=" + time);
                // Rounds milliseconds up to whole seconds: 2300 gives 2 plus 1, so 3, while 3000
                // stays 3.
                recordSeconds = (time / 1000);
                if (time % 1000 != 0) {
                    recordSeconds += 1;
                }
                captureLayout.setRecordEnabled(false);
                setRecording(true);
            }
        });
        captureLayout.setConfirmListener(new ConfirmListener() {
            @Override
            public void cancel() {
                discardPreview();
            }

            @Override
            public void confirm() {
                // Without a successful result, the page finishes with no result set, which the
                // caller receives as a cancel.
                if (recordResult != null && recordResult.resultCode == 0) {
                    //按录制时的方向旋转封面
                    int coverRotation = rotation + 1;

                    if (orientationListener != null && orientationListener.canDetectOrientation()) {
                        coverRotation = orientation + 1;
                    }

                    if (coverRotation > 3) {
                        coverRotation = 0;
                    }

                    if (coverRotation > 0) {
                        saveRotatedCover(recordResult.thumbnailPath, coverRotation * 90);
                    }

                    Intent intent = new Intent();
                    intent.putExtra("moment_video_path", recordResult.videoPath);
                    intent.putExtra("moment_cover_path", recordResult.thumbnailPath);
                    intent.putExtra("moment_video_duration", recordSeconds);
                    intent.putExtra("moment_video_orientation", coverRotation);
                    setResult(RESULT_OK, intent);
                }

                finish();
            }
        });
        captureLayout.setCloseListener(new CloseListener() {
            @Override
            public void onClose() {
                if (recorder != null) {
                    setRecording(false);
                }
                finish();
            }
        });
        // A separate button toggles the recorder directly, without going through captureLayout's
        // callbacks.
        findViewById(MomentResIds.recordButton).setOnClickListener(view -> MomentVideoActivity.this.toggleRecord(view));
    }

    /**
     * Does nothing until the first preview frame has built the recorder.
     */
    private void toggleRecord(View view) {
        if (recorder == null) {
            return;
        }
        if (recorder.recording) {
            recorder.stopRecord(true);
        } else {
            recorder.startRecord();
        }
    }

    /**
     * Decodes the cover, rotates it about its center and writes it back over the same path as
     * JPEG. Returns false if decoding fails.
     */
    private boolean saveRotatedCover(String path, int rotation) {
        Bitmap bitmap = BitmapUtil.decodeFile(path);
        if (rotation != 0 && bitmap != null) {
            Matrix matrix = new Matrix();
            matrix.setRotate(rotation, bitmap.getWidth() / 2f, bitmap.getHeight() / 2f);
            Bitmap src = bitmap;
            try {
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                // createBitmap may return the source unchanged, so the source is recycled only
                // when a new bitmap was made.
                if (src != bitmap) {
                    src.recycle();
                }
            } catch (OutOfMemoryError e) {
                TLog.printStackTrace(e);
                // Rethrown after logging, so an out-of-memory error still reaches the caller
                // rather than writing a half-done cover.
                throw e;
            }
        }

        if (bitmap == null) {
            return false;
        }

        boolean saved = FileUtil.saveBitmap(bitmap, path, Bitmap.CompressFormat.JPEG);
        return saved;
    }

    private boolean startRecording() {
        if (recorder == null) {
            return false;
        }

        // A non-zero code from startRecord means failure. Recording is then stopped and focus
        // released so the state stays consistent.
        int err = recorder.startRecord();
        if (err != 0) {
            TGTToast.showToast(MomentVideoActivity.this, "录制失败，请重试");
            setRecording(false);
            return false;
        }

        requestAudioFocus();
        return true;
    }

    @Override
    public void onStartResult(int status) {
    }

    @Override
    public void onRecordFinished(MediaRecorderHelper.RecordResult recordResult) {
        // The layout is reset whatever the result, so a failed attempt can be retried straight
        // away.
        captureLayout.reset();
        captureLayout.clearProgress();

        this.recordResult = recordResult;
        if (recordResult.resultCode != 0) {
            TGTToast.showToast("录制失败，原因：" + recordResult.note);
        } else {
            // On success, the live camera gives way to a looping playback of the new file, and its
            // path is kept in videoPath.
            showPreview(recordResult.thumbnailPath);
            videoPath = recordResult.videoPath;
            videoView.setVisibility(View.VISIBLE);
            videoView.setVideoPath(recordResult.videoPath);
            videoView.seekTo(0);
            videoView.start();
            // Keeps the playback view upright.
            videoView.setRotation(0f);
            videoView.setOnCompletionListener(mp -> restartPlayback(mp));
        }
    }

    /**
     * Both full and transient loss of focus end the recording through setRecording(false).
     * Regaining focus is only logged and does not restart it.
     */
    AudioManager.OnAudioFocusChangeListener audioFocusListener = new AudioManager.OnAudioFocusChangeListener() {

        @Override
        public void onAudioFocusChange(int focusChange) {
            // 失去焦点
            try {
                if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
                    setRecording(false);

                } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
                    setRecording(false);

                } else if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
                    // 重新获得焦点
                    TLog.d(TAG, "AUDIOFOCUS_GAIN");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(MomentIdRes.layoutMomentVideo);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        // The gravity sensor is used only for its vendor string. Accelerometer data comes through
        // the listener registered in onResume.
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        Sensor gsensor = sensorManager.getDefaultSensor(Sensor.TYPE_GRAVITY);
        if (gsensor != null && isBlacklistedVendor(gsensor.getVendor())) {
            initOrientationListener();
        }

        initViews();
        initCamera();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Releases the camera and the recorder. A recording still running is stopped with false
        // before the recorder is released.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        if (cameraController != null) {
            cameraController.release();
        }

        if (recorder != null) {
            if (recorder.recording) {
                recorder.stopRecord(false);
            }
            recorder.releaseRecorder();
        }
        abandonAudioFocus();

        if (orientationListener != null) {
            orientationListener.disable();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (cameraController != null) {
            cameraController.stopPreview();
        }
        // Pauses the camera, playback and sensor updates together, and onResume restores all
        // three.
        videoView.pause();
        sensorManager.unregisterListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        Sensor accelSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        sensorManager.registerListener(this, accelSensor, SensorManager.SENSOR_DELAY_NORMAL);

        if (cameraController != null) {
            cameraController.startPreview();
        }

        videoView.resume();
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        switch (event.sensor.getType()) {
            case Sensor.TYPE_ACCELEROMETER:
                // Keeps the event's value array. Only the accelerometer is registered, so other
                // types are ignored.
                gravity = event.values;
                break;
        }
    }

    /**
     * Loops playback by rewinding to the start each time the video completes.
     */
    private static void restartPlayback(MediaPlayer mp) {
        mp.seekTo(0);
        mp.start();
    }

    /**
     * 启动视频录制界面
     */
    public static void startFromFragment(Fragment fragment, int requestCode, int shortSeconds, int limitSeconds) {
        launch(fragment, requestCode, shortSeconds, limitSeconds);
    }

    /**
     * Accepts a Fragment or an Activity. A fragment is started through the fragment itself, so the
     * result returns to it, and otherwise the activity is used. Any error while starting is caught
     * and printed.
     */
    public static void launch(Object object, int requestCode, int shortSeconds, int limitSeconds) {
        Activity activity = null;
        Fragment fragment = null;
        if (object instanceof Fragment) {
            fragment = (Fragment) object;
            activity = fragment.getActivity();
        } else if (object instanceof Activity) {
            activity = (Activity) object;
        }

        try {
            TLog.d(TAG, "shortSecond =" + shortSeconds + " limitSecond=" + limitSeconds);
            Intent intent = new Intent(activity, MomentVideoActivity.class);
            intent.putExtra("moment_short_seconds", shortSeconds);
            intent.putExtra("moment_limit_seconds", limitSeconds);

            //fragment启动
            if (fragment != null) {
                fragment.startActivityForResult(intent, requestCode);
                return;
            }

            //activity启动
            if (activity != null) {
                activity.startActivityForResult(intent, requestCode);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A VideoView that fills whatever size its parent gives it.
     */
    public static class FullScreenVideoView extends VideoView {

        public FullScreenVideoView(Context context) {
            super(context);
        }

        public FullScreenVideoView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public FullScreenVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            //按父布局给出的尺寸铺满，不保持视频比例
            setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
        }
    }
}
