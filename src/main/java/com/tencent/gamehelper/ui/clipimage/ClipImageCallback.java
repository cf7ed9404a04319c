/*
 * Runs a three-step image flow for a host Activity: it opens an album picker (request 10001) or
 * the system camera (10002), then on success opens ClipImageActivity to crop (10003), and finally
 * passes the cropped path to ClipImageCallback2. The host must forward its onActivityResult calls
 * here. fileName is shared across the steps: it is regenerated before each launch and is used both
 * as the camera output name and as the crop output name.
 */
package com.tencent.gamehelper.ui.clipimage;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.tencent.common.log.TLog;
import com.tencent.common.util.DirManager;
import com.tencent.gamehelper.ui.selectimage.MultiImageSelectorActivity;
import com.tencent.gamehelper.utils.FileUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ClipImageCallback {
    private static final String TAG = "a";

    /**
     * Used until generateFileName or setFileName replaces it.
     */
    private String fileName = "tgt_clip.jpg";

    //裁剪模式, 传给裁剪页面
    private int cropMode = 1;

    private ClipImageCallback2 callback;

    private Activity activity;

    /**
     * Holds the source request of the current flow (10001 album or 10002 camera) and is reported
     * to onClipResult in place of the crop code 10003.
     */
    private int requestCode = 10001;

    public ClipImageCallback(Fragment fragment) {
        // Fragment.getActivity returns null when the fragment is detached; pickFromAlbum and
        // takePhoto then return without acting.
        this.activity = fragment.getActivity();
    }

    public ClipImageCallback(Activity activity) {
        this.activity = activity;
    }

    private void startClipActivity(String path) {
        ClipImageActivity.start(activity, path, fileName, 10003, cropMode);
    }

    /**
     * Creates the camera directory if it is missing, then builds the name as tgt_clip_ plus a
     * timestamp down to milliseconds plus .jpg; two calls within the same millisecond give the
     * same name.
     */
    public void generateFileName() {
        String dir = DirManager.getGameCameraDir();
        File file1 = new File(dir);
        if (file1.exists() == false) {
            file1.mkdirs();
        }
        Date date = new Date();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss_SSS");
        String strDate = simpleDateFormat.format(date);
        fileName = "tgt_clip_" + strDate + ".jpg";
    }

    public String getFileName() {
        return fileName;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK is ignored, so a cancelled pick, photo or crop does
        // nothing.
        switch (resultCode) {
            case Activity.RESULT_OK:
                if (requestCode == 10001) {
                    //选取完成图片，跳转到裁剪页面
                    if (data != null) {
                        String path = data.getStringExtra("imgUri");
                        if (path != null) {
                            startClipActivity(path);
                        }
                    }
                } else if (requestCode == 10002) {
                    //拍照完成图片，跳转到裁剪页面
                    String photoPath = DirManager.getCameraTempDir() + fileName;
                    startClipActivity(photoPath);
                } else if (requestCode == 10003) {
                    //裁剪完成
                    if (data != null) {
                        String path = data.getStringExtra("KEY_CROP_IMAGE_RESULT_PATH");
                        // setCallback must have been called before a crop result arrives.
                        callback.onClipResult(this.requestCode, path);
                    }
                }
                break;
        }
    }

    public void setCropMode(int cropMode) {
        this.cropMode = cropMode;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setCallback(ClipImageCallback2 callback) {
        this.callback = callback;
    }

    /**
     * 从相册选择
     */
    public void pickFromAlbum() {
        if (activity == null) {
            return;
        }
        // Each pick gets a fresh timestamped output name before the picker opens.
        generateFileName();
        Intent intent = new Intent(activity, MultiImageSelectorActivity.class);
        // 单选模式
        intent.putExtra("EXTRA_SELECT_MODE", 0);
        // 是否显示调用相机拍照
        intent.putExtra("EXTRA_SHOW_CAMERA", false);
        intent.putExtra("EXTRA_SHOW_PREVIEW", false);
        intent.putExtra("EXTRA_IS_DIRECT_SELECT_MODE", true);
        activity.startActivityForResult(intent, 10001);
        // Recorded so the final crop result can be reported under the album source.
        requestCode = 10001;
    }

    /**
     * 拍照
     */
    public void takePhoto() {
        if (activity == null) {
            return;
        }
        generateFileName();
        PackageManager pm = activity.getPackageManager();
        // If the device has no camera, or creating the file or URI throws, the method only logs
        // and requestCode keeps its previous value.
        if (pm.hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
            try {
                Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                File file = DirManager.createImageFile(fileName);
                // The FileProvider content URI lets the external camera app write into the app's
                // file.
                Uri uri = FileProvider.getUriForFile(activity, FileUtil.getFileProviderAuthority(activity), file);
                i.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                activity.startActivityForResult(i, 10002);
                requestCode = 10002;
            } catch (Exception e) {
                TLog.e(TAG, "打开相机失败，系统找不到相机");
            }
        } else {
            TLog.e(TAG, "打开相机失败，系统找不到相机");
        }
    }

}
