/*
 * Static Android image helpers with no shared state: hex-encoding bytes, detecting a file's format
 * from its first bytes, reading dimensions, size-bounded JPEG compression on a worker thread,
 * EXIF-based rotation, sampled re-encoding onto white, saving image bytes to the cache, and
 * launching the gallery picker or camera. The picker and camera launchers use request codes 10000
 * and 10001, which callers must match in onActivityResult. The camera launcher returns the path
 * the photo will be written to. rotateImageFileByExif reuses rotateBitmap, and getImageType relies
 * on toHex.
 */
package com.tencent.gamehelper.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.tencent.bible.utils.thread.ThreadPool;
import com.tencent.common.log.TLog;
import com.tencent.common.util.BitmapUtil;
import com.tencent.common.util.DirManager;
import com.tencent.common.util.Logger2;
import com.tencent.common.util.ObjectAction;
import com.tencent.gamehelper.global.AppContextHolder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ImageUtil {
    // 图片字节转换为16进制的字符串
    public static String toHex(byte[] a) {
        StringBuilder sb = new StringBuilder();
        if (a == null || a.length <= 0)
            return null;
        for (int i = 0; i < a.length; i++) {
            String hex = Integer.toHexString(a[i] & 0xFF);
            if (hex.length() < 2) {
                sb.append(0);
            }
            sb.append(hex);
        }
        return sb.toString();
    }

    /**
     * 异步压缩图片文件
     *
     * @param context   上下文
     * @param filePath  需要压缩的文件路径
     * @param maxSize   压缩后的最大字节数
     * @param callback  返回最终文件
     * @param bitmapSrc bitmap图片，如果有值就处理这个bitmap图片
     */
    public static void compressImageAsync(final Context context, final String filePath, final int maxSize, final ObjectAction callback, final Bitmap bitmapSrc) {
        // The whole job runs on the pool, so the callback is invoked from that worker thread, not
        // the caller's. It receives either a file Uri or null, including when any step throws.
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap tempImage = bitmapSrc;
                ByteArrayOutputStream outputStream = null;
                FileOutputStream outputFilePath = null;

                try {
                    // With a supplied bitmap, the path, maxSize and existence checks are skipped
                    // and the source file is never read.
                    if (tempImage == null) {
                        if (filePath == null || maxSize < 0) {
                            if (callback != null) {
                                callback.consume(null);
                            }
                            return;
                        }
                        File file = new File(filePath);
                        if (!file.exists()) {
                            if (callback != null) {
                                callback.consume(null);
                            }
                            return;
                        }
                        // 参数inScaled设为false，按图片原始像素大小读取
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        // inScaled false keeps the decoded size equal to the file's pixel size;
                        // RGB_565 uses half the memory per pixel of ARGB_8888 and drops alpha. If
                        // decodeFile returns null, the compress call below throws and the catch
                        // reports null.
                        options.inScaled = false;
                        options.inPurgeable = true;
                        options.inPreferredConfig = Bitmap.Config.RGB_565;
                        tempImage = BitmapFactory.decodeFile(file.getPath(), options);
                    }
                    outputStream = new ByteArrayOutputStream();
                    tempImage.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                    // The shortcut applies only to path input: if the quality-100 encoding already
                    // fits, the original file's Uri is returned and no new file is written. A
                    // supplied bitmap always ends in a new file.
                    if (bitmapSrc == null && outputStream.toByteArray().length <= maxSize) {
                        // 如果这个图小于等于限定大小,直接返回uri
                        outputStream.close();
                        tempImage.recycle();
                        if (callback != null) {
                            Uri uri = Uri.fromFile(new File(filePath));
                            callback.consume(uri);
                        }
                        return;
                    }
                    // 质量压缩方法
                    int size = 100;
                    // Traced from size 100: the passes encode at 100 (again), 75, 50 and 25. After
                    // the pass at 25, size becomes 0 and the loop breaks, so the kept bytes can
                    // still exceed maxSize.
                    while (outputStream.toByteArray().length > maxSize) {
                        if (size <= 0) {
                            break;
                        }
                        outputStream.reset();// 重置outputStream即清空outputStream
                        // 质量压缩到原来的 %size，把压缩后的数据存放到outputStream中
                        tempImage.compress(Bitmap.CompressFormat.JPEG, size, outputStream);
                        size -= 25;
                    }
                    outputStream.close();
                    String cachePath = getCaptureDir(context);
                    // getCaptureDir returns null only for a null context, so these fallbacks apply
                    // only then.
                    if (cachePath == null) {
                        if (bitmapSrc == null) {
                            // 默认放到 filePath 的同目录
                            cachePath = new File(filePath).getParent();
                        } else {
                            cachePath = context.getFilesDir().toString();
                        }
                    }
                    // The name is the current time in milliseconds plus a suffix; any existing
                    // file with that name is deleted and recreated so the write starts from an
                    // empty file.
                    File compressedFile = new File(cachePath, System.currentTimeMillis() + "_compressed.jpg");
                    if (compressedFile.exists())
                        compressedFile.delete();
                    compressedFile.createNewFile();
                    outputFilePath = new FileOutputStream(compressedFile);
                    outputFilePath.write(outputStream.toByteArray());
                    outputFilePath.flush();
                    outputFilePath.close();
                    outputStream.close();
                    // This recycles the caller's bitmapSrc when one was given, so the caller must
                    // not use that bitmap after the callback fires.
                    tempImage.recycle();
                    if (callback != null) {
                        callback.consume(Uri.fromFile(compressedFile));
                    }
                } catch (Exception e) {
                    if (callback != null) {
                        callback.consume(null);
                    }
                    e.printStackTrace();
                } finally {
                    if (outputFilePath != null) {
                        try {
                            outputFilePath.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }

    public static String getCaptureDir(Context context) {
        // Creates a "capture" folder under the external cache dir (else the internal one) on demand and returns its path.
        if (context != null) {
            File captureDir = new File(getCacheDirPath(context), "capture");
            if (!captureDir.exists()) {
                captureDir.mkdirs();
            }
            return captureDir.getPath();
        }
        return null;
    }

    /**
     * @param imagePath
     * @return 图片的宽、高
     */
    public static int[] getImageSize(String imagePath) {
        if (TextUtils.isEmpty(imagePath))
            return null;
        int[] size = new int[2];
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the header is decoded, so no pixel memory is allocated; BitmapFactory sets outWidth
        // to -1 when the file can't be decoded, so callers get {-1, …} rather than null for
        // unreadable images.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);
        size[0] = options.outWidth;
        size[1] = options.outHeight;
        return size;
    }

    /**
     * 判断图片的类型
     *
     * @param fis
     * @return jpg/png/gif/bmp/unknown
     */
    public static String getImageType(FileInputStream fis) {
        try {
            // Up to four leading bytes are hex-encoded in upper case and compared with each
            // format's signature, in order jpg, png, gif, bmp; bytes a short file doesn't fill
            // stay zero. The stream is always closed here, so the caller cannot reuse it, and a
            // read error returns null.
            byte[] b = new byte[4];
            try {
                fis.read(b, 0, b.length);
                String type = toHex(b);
                if (type == null)
                    return null;
                type = type.toUpperCase();
                if (type.contains("FFD8FF")) {
                    return "jpg";
                } else if (type.contains("89504E47")) {
                    return "png";
                } else if (type.contains("47494638")) {
                    return "gif";
                } else if (type.contains("424D")) {
                    return "bmp";
                }
                return "unknown";
            } catch (IOException e) {
                e.printStackTrace();
            }
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * 获取图片的绝对路径
     */
    public static String getPathFromIntent(Context context, final Intent intent) {
        if (context == null || intent == null) {
            return null;
        }
        Uri uri = intent.getData();
        if (uri == null)
            return null;
        // file-scheme Uris map straight to their path; other schemes go to
        // FileUtil.getPathFromUri. A null context, intent or data Uri returns null.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        return FileUtil.getPathFromUri(context, uri, "thumbnail_temp_pic");
    }

    /**
     * @param count
     * @return 获取最近count张图片的路径
     */
    public static List getRecentImagePaths(Context context, int count) {
        List list = new ArrayList();
        String[] IMAGE_PROJECTION = {MediaStore.Images.ImageColumns._ID, MediaStore.Images.ImageColumns.DATA, MediaStore.Images.ImageColumns.DATE_TAKEN, MediaStore.Images.ImageColumns.DATE_MODIFIED, };
        // Rows are ordered newest first by modified time, with taken time and id breaking ties.
        // Index 1 in the projection is the DATA path column. At most count paths are read, so
        // count <= 0 gives an empty list, as does a null cursor.
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_PROJECTION, null, null, MediaStore.Images.ImageColumns.DATE_MODIFIED + " DESC, " + MediaStore.Images.ImageColumns.DATE_TAKEN + " DESC, " + MediaStore.Images.ImageColumns._ID + " DESC");
        int index = 0;
        if (cursor != null && cursor.moveToFirst()) {
            while (!cursor.isAfterLast() && (index < count)) {
                String path = cursor.getString(1);
                list.add(path);
                cursor.moveToNext();
                index++;
            }
        }
        if (cursor != null) {
            cursor.close();
        }

        return list;
    }

    /**
     * 图片选择
     *
     * @param useFragment 是否通过fragment启动选择页
     */
    public static void pickImage(Activity activity, Fragment fragment, boolean useFragment) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        // The result for request code 10000 goes to the fragment's onActivityResult only when
        // useFragment is set and a fragment is given; otherwise it goes to the activity's.
        if (useFragment && fragment != null) {
            fragment.startActivityForResult(intent, 10000);
        } else {
            activity.startActivityForResult(intent, 10000);
        }
    }

    /**
     * alpha is in degrees, clockwise about the centre; createBitmap sizes the output to the
     * rotated bounds, so 90 on a 400×300 bitmap gives 300×400. The input is recycled unless
     * createBitmap returned that same object, so callers must keep only the return value.
     */
    public static Bitmap rotateBitmap(Bitmap origin, float alpha) {
        if (origin == null) {
            return null;
        }
        if (alpha == 0f) {
            return origin;
        }

        int width = origin.getWidth();
        int height = origin.getHeight();
        Matrix matrix = new Matrix();
        //旋转
        matrix.setRotate(alpha, width / 2, height / 2);
        Bitmap newBM = Bitmap.createBitmap(origin, 0, 0, width, height, matrix, false);
        if (newBM.equals(origin)) {
            return newBM;
        }
        origin.recycle();
        return newBM;
    }

    /**
     * 保存Png到App缓存目录
     *
     * @param pngByte 图片数据
     * @return 文件路径 失败返回null
     */
    public static String savePngToCache(final byte[] pngByte) {
        // The file name is the millisecond timestamp plus ".png", resolved in the app cache by
        // FileUtil.getCacheFilePath.
        return saveBitmapDataToFile(pngByte, System.currentTimeMillis() + ".png", Bitmap.CompressFormat.PNG);
    }

    public static String saveBitmapDataToFile(final byte[] pngByte, String fileName, Bitmap.CompressFormat format) {
        if (pngByte == null) {
            TLog.d("ImageUtil", "saveImageDataToCacheFile error pngByte is null");
            return null;
        }
        Bitmap bitmap = null;
        try {
            // The bytes are decoded and then re-encoded in the given format at quality 100, so the
            // written file is a re-encoding, not a copy of the input bytes.
            bitmap = BitmapFactory.decodeByteArray(pngByte, 0, pngByte.length);
        } catch (Exception e) {
            TLog.d("ImageUtil", "saveImageDataToCacheFile error pngByte is not bitmap, ", e);
            return null;
        }

        if (bitmap == null) {
            TLog.d("ImageUtil", "saveImageDataToCacheFile error pngByte is not bitmap");
            return null;
        }

        String filePath = FileUtil.getCacheFilePath(AppContextHolder.getContext(), fileName);

        FileOutputStream fos = null;
        boolean saved = false;
        try {
            fos = new FileOutputStream(filePath);

            if (bitmap.compress(format, 100, fos)) {
                // 成功
                saved = true;
            } else {
                TLog.e("ImageUtil", "saveImageDataToCacheFile fail");
            }
        } catch (FileNotFoundException e) {
            TLog.e("ImageUtil", "saveImageDataToCacheFile error", e);
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {

                }
            }
        }

        return saved ? filePath : null;
    }

    /**
     * 保存图片到SD卡
     *
     * @param imgPath    来源图片
     * @param scale      缩放比例
     * @param targetPath 要保存的图片的位置
     */
    public static int saveScaledJpeg(String imgPath, int scale,
                                     String targetPath) {
        // Uses quality 80; like the method it calls, returns 0 on success and -1 on failure.
        return saveScaledJpegWithQuality(imgPath, scale, targetPath, 80);
    }

    public static int saveScaledJpegWithQuality(String imgPath, int scale,
                                                String targetPath, int quality) {
        // scale is passed through to BitmapUtil.decodeSampledFile.
        Bitmap bitmap = BitmapUtil.decodeSampledFile(imgPath, scale);
        if (bitmap == null) {
            Logger2.infoWithTag("Error", "bitmap转化失败！");
            return -1;
        }

        // A mutable ARGB copy is flooded white and the original is drawn back over it, so
        // transparent pixels turn white before JPEG encoding, which keeps no alpha.
        Bitmap n = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(n);
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(bitmap, 0, 0, null);

        FileOutputStream out = null;
        // targetPath is overwritten; failing to open or write it returns -1.
        File f = new File(targetPath);
        try {
            out = new FileOutputStream(f);
            n.compress(Bitmap.CompressFormat.JPEG, quality, out);
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
            return -1;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return 0;
    }

    public static int rotateImageFileByExif(String imgPath) {
        float alpha = 0.0f;
        FileOutputStream out = null;
        try {
            ExifInterface exifInterface = new ExifInterface(imgPath);

            // Only the 90, 180 and 270 values rotate; normal, missing or mirrored orientations
            // leave alpha at 0 and return 0 with the file untouched.
            int orient = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orient) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    alpha = 90f;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    alpha = 180f;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    alpha = 270f;
                    break;
                default:
                    break;
            }
            if (alpha == 0.0f) {
                return 0;
            }

            File f = new File(imgPath);


            // The decoded bitmap is rotated by rotateBitmap, which recycles bp, then re-encoded as
            // JPEG at quality 80 over the same path. Any exception, including unreadable EXIF,
            // returns -1.
            Bitmap bp = BitmapUtil.decodeSampledFile(imgPath, 2000);
            if (bp == null) {
                Logger2.infoWithTag("Error", "bitmap转化失败！");
                return -1;
            }
            Bitmap n = rotateBitmap(bp, alpha);
            // Opening the stream truncates the source file, which is why decoding must finish
            // first.
            out = new FileOutputStream(f);
            n.compress(Bitmap.CompressFormat.JPEG, 80, out);
            out.flush();
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return 0;
    }

    public static String startCameraCapture(Activity activity, Fragment fragment, boolean useFragment) {
        if (activity == null) {
            return null;
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The temp file is exposed through a FileProvider content Uri because the camera app
        // writes the photo to EXTRA_OUTPUT. Its path is returned even when no camera activity
        // resolves and nothing is launched; a missing temp file shows a toast and returns null.
        File tmpImageFile = DirManager.createTempImageFile();
        if (tmpImageFile != null && tmpImageFile.exists()) {
            Uri uri = FileProvider.getUriForFile(activity, FileUtil.getFileProviderAuthority(activity), tmpImageFile);
            if (uri == null) {
                return null;
            }
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            if (intent.resolveActivity(activity.getPackageManager()) != null) {
                if(useFragment && fragment != null){
                    fragment.startActivityForResult(intent, 10001);
                }else{
                    activity.startActivityForResult(intent, 10001);
                }
            }
            return tmpImageFile.getAbsolutePath();
        } else {
            Toast.makeText(activity, "启动相机失败了", Toast.LENGTH_SHORT).show();
            return null;
        }
    }

    /** The cache folder images are written to: the external cache dir, else the internal one; null without a context. */
    public static String getCacheDirPath(Context context) {
        if (context == null) {
            return null;
        }
        File dir = context.getExternalCacheDir();
        if (dir == null) {
            dir = context.getCacheDir();
        }
        return dir == null ? null : dir.getPath();
    }

    /** Writes a JPEG copy of the image to targetPath, halving its sides until neither is over maxLength. */
    public static int compressImage(String imgPath, int maxLength, String targetPath) {
        return saveScaledJpeg(imgPath, maxLength, targetPath);
    }
}
