/*
 * Handles images for the app: it loads URLs into views with a default placeholder, recognises
 * base64 data-URI images and writes them into the cache directory. On Android 8.1 and later it
 * also reflectively sets a runtime flag about hidden-API warnings. The data-URI check gates the
 * decoding path, so anything saveBase64ToLocal accepts carries the data:image/type;base64, prefix.
 */
package com.tencent.gamehelper.utils;

import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.ImageView;

import com.tencent.common.log.TLog;
import com.tencent.common.util.DigestUtil;
import com.tencent.gamehelper.ResDrawables;
import com.tencent.gamehelper.global.AppContextHolder;
import com.tencent.wegame.common.imageloader.WGImageLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class ImageUtils {
    public static void loadImage(String url, ImageView imageView) {
        WGImageLoader.loadWithPlaceholderResId(url, imageView, ResDrawables.DEFAULT_IMAGE);
    }

    public static boolean isBase64Image(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        // matches() needs the whole string to fit, so text around the data URI fails; the subtype
        // class includes the range from + to ., i.e. + , - and .
        return url.matches("(data:image\\/[a-zA-Z+-.]+;base64,)[a-zA-Z0-9+/=]+");
    }

    public static String saveBase64ToLocal(String base64Image) {
        if (TextUtils.isEmpty(base64Image) || !isBase64Image(base64Image)) {
            return null;
        }
        try {
            // Takes the text between the first slash and the first semicolon, so
            // data:image/png;base64,... gives the extension png.
            String fileExt = base64Image.substring(base64Image.indexOf("/") + 1, base64Image.indexOf(";"));
            // Naming the file by the MD5 of the whole string lets identical input map to the same
            // file, which the exists check below returns without decoding again.
            String fileName = DigestUtil.md5Hex(base64Image);
            File imageFile = new File(AppContextHolder.getContext().getCacheDir(), fileName + "." + fileExt);
            if (imageFile.exists()) {
                return imageFile.getAbsolutePath();
            }
            String tmp = base64Image.substring(base64Image.indexOf(",") + 1);
            if (TextUtils.isEmpty(tmp)) {
                return null;
            }
            // Any failure from here on, such as malformed base64 or a write error, falls through
            // to the catch and returns null.
            byte[] decoded = Base64.decode(tmp, Base64.DEFAULT);
            try (FileOutputStream os = new FileOutputStream(imageFile)) {
                os.write(decoded);
            }
            return imageFile.getAbsolutePath();
        } catch (Exception e) {
            TLog.e("info", "saveBase64ToLocal error", e);
            return null;
        }
    }

    public static void disableHiddenApiWarning() {
        // Runs only from API 27 on; each reflective step has its own try block, so a failure in
        // the first does not skip the second.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            try {
                Class<?> cls = Class.forName("android.content.pm.PackageParser$Package");
                Constructor declaredConstructor = cls.getDeclaredConstructor(String.class);
                declaredConstructor.setAccessible(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                Class cls = Class.forName("android.app.ActivityThread");
                Method declaredMethod = cls.getDeclaredMethod("currentActivityThread");
                declaredMethod.setAccessible(true);
                Object activityThread = declaredMethod.invoke(null);
                Field mHiddenApiWarningShown = cls.getDeclaredField("mHiddenApiWarningShown");
                mHiddenApiWarningShown.setAccessible(true);
                // Sets the current ActivityThread's mHiddenApiWarningShown field to true, marking
                // that warning as already shown.
                mHiddenApiWarningShown.setBoolean(activityThread, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // The names the web bridges use: a base64 image handed to native views is first saved as a
    // local file, whose path is used instead.
    public static boolean needConvert(String url) { return isBase64Image(url); }
    public static String convertUrl(String base64Image) { return saveBase64ToLocal(base64Image); }
    public static boolean needsUrlFix(String url) { return isBase64Image(url); }
    public static String fixUrl(String base64Image) { return saveBase64ToLocal(base64Image); }
    public static String getImageType(java.io.FileInputStream in) { return ImageUtil.getImageType(in); }
}
