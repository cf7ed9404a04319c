package com.tencent.common.util;

import android.content.Context;
import android.os.Environment;

import com.tencent.gamehelper.global.AppContextHolder;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Creates the empty file a camera app writes a new photo into.
 */
public class PhotoFileUtils {

    /** A new "IMG_yyyyMMdd_HHmmss.jpg" in the app's pictures folder; it may not exist when creation failed. */
    public static File createPhotoFile() {
        Context context = AppContextHolder.getContext();
        File dir = context == null ? null : context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null && context != null) {
            dir = new File(context.getFilesDir(), Environment.DIRECTORY_PICTURES);
        }
        if (dir == null) {
            dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        }
        String name = "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + ".jpg";
        File file = new File(dir, name);
        try {
            if (!dir.exists()) {
                dir.mkdirs();
            }
            file.createNewFile();
        } catch (Exception ignored) {
        }
        return file;
    }
}
