/*
 * Downsamples an image file to a JPEG in the camera temp directory when its byte size exceeds a
 * limit, and otherwise returns the original path. compressIfNeeded fixes EXIF rotation, picks a
 * power-of-two sample size from the file length through calculateSampleSize, and writes through
 * compressToFile under a name hashed from the source path.
 */
package com.tencent.gamehelper.imagecompress;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.common.util.DirManager;
import com.tencent.common.util.FileHashHelper;
import com.tencent.gamehelper.utils.ImageUtil;

import java.io.File;

import ni.Jpeg;

public class ImageCompressUtils {
    /**
     * 根据文件大小计算缩放倍数
     *
     * @param length 文件大小
     * @param maxSize 最大大小
     * @return 缩放倍数
     */
    public static int calculateSampleSize(long length, long maxSize) {
        // Doubles the sample size and multiplies the limit by its square until the limit reaches
        // the length. Example: length 10 MB and limit 1 MB give 2 with limit 4 MB, then 4 with
        // limit 64 MB, so 4 is returned; a file within the limit gives 1.
        int sampleSize = 1;
        while (maxSize < length) {
            sampleSize *= 2;
            maxSize *= sampleSize * sampleSize;
        }
        return sampleSize;
    }

    public static String compressIfNeeded(String path, long maxSize) {
        if (path == null) return null;
        // The same source path always maps to the same cache file name.
        String newPath = getCacheDir() + FileHashHelper.hashString(path) + ".jpg";
        if (TextUtils.isEmpty(path) || path.endsWith(".gif")) {
            return path;
        }
        File file = new File(path);
        if (file.exists()) {
            long len = file.length();
            // 判断旋转问题
            ImageUtil.rotateImageFileByExif(path);

            int sampleSize = calculateSampleSize(len, maxSize);
            if (sampleSize > 1) {
                // Only a successful write returns the cached path.
                if (compressToFile(path, sampleSize, newPath) == 0) {
                    return newPath;
                }
            }
        }
        // 未压缩时返回原路径
        return path;
    }

    /**
     * 压缩 Bitmap 到指定路径
     *
     * @param srcPic 原图地址
     * @param sampleSize 缩放倍数
     * @param outPath 输出路径，为空时存储在cache目录下
     * @return 0表示成功，-1表示失败
     */
    static public int compressToFile(String srcPic, int sampleSize, String outPath) {
        if (TextUtils.isEmpty(outPath)) {
            outPath = getCacheDir() + FileHashHelper.hashString(srcPic) + ".jpg";
        }
        BitmapFactory.Options options = new BitmapFactory.Options();

        Log.d("ABC", "srcPic=$srcPath");
        options.inSampleSize = sampleSize;
        options.inJustDecodeBounds = false;//读出图片
        options.inTempStorage = new byte[16 * 1024];

        try{
            Bitmap bitmap = BitmapFactory.decodeFile(srcPic, options);
            File target = new File(outPath);
            target.createNewFile();
            Jpeg.compress(bitmap, 100, outPath);
            return 0;
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    private static String getCacheDir() {
        return DirManager.getCameraTempDir();
    }
}
