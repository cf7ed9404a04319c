/*
 * Lets the user crop an image file and returns the path of the saved crop to the caller. start
 * passes the source path, the output file name and the shape type as extras. onCreate checks the
 * source, builds outputPath under DirManager.getHeadDir(), loads a screen-sized, EXIF-rotated copy
 * with loadCroppedBitmap and hands it to ClipImageLayout. Tapping confirm clips the image, writes
 * it through saveBitmap to the same outputPath and sets RESULT_OK with KEY_CROP_IMAGE_RESULT_PATH.
 * Both writes use outputPath, so the loaded copy is overwritten by the final crop.
 */
package com.tencent.gamehelper.ui.clipimage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.media.ExifInterface;
import android.os.Bundle;
import android.view.View;

import com.tencent.common.util.DeviceInfoUtils;
import com.tencent.common.util.DirManager;
import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.imageselect.IdRes;
import com.tencent.gamehelper.imageselect.LayoutRes2;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

import ni.Jpeg;

public class ClipImageActivity extends BaseActivity implements View.OnClickListener {

    private ClipImageLayout clipLayout = null;

    private String outputPath;

    /**
     * Decodes only the bounds, so no pixels are loaded. An outWidth or outHeight of -1 means the
     * file could not be decoded and is treated as not an image. Each failure shows a toast and
     * returns false.
     */
    private boolean isValidImage(String path) {
        if (path == null) {
            showToast("获取图片出错");
            return false;
        }

        File file = new File(path);
        if (!file.exists()) {
            showToast("文件不存在");
            return false;
        }

        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), opts);

        if (opts.outWidth == -1 || opts.outHeight == -1) {
            showToast("不是图片格式");
            return false;
        }
        return true;
    }

    /**
     * Picks a JPEG quality that aims the file at about 250,000 bytes. The bitmap is first encoded
     * at quality 100 only to measure its size. Then quality = 250000 / size * 100, clamped to
     * 40..100. For example, 500,000 bytes gives 50; 1,000,000 gives 25, raised to 40; 200,000
     * gives 125, lowered to 100. A size of 0 is replaced by the cap and gives 100.
     */
    private void saveBitmap(Bitmap bitmap) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
        try {
            byteArrayOutputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        int bsize = byteArrayOutputStream.toByteArray().length;
        int maxSize = 250 * 1000;
        if (bsize <= 0) {
            bsize = maxSize;
        }
        Float aFloat = (maxSize / ((float) bsize)) * 100;
        int expectSize = aFloat.intValue();
        //质量范围 40 ~ 100
        if (expectSize > 100) {
            expectSize = 100;
        } else if (expectSize < 40) {
            expectSize = 40;
        }
        File file = new File(outputPath);
        try {
            file.createNewFile();
            ni.Jpeg.compress(bitmap, expectSize, file.toString());
        } catch (IOException e) {
            e.printStackTrace();
            file.delete();
        }
    }

    public static void start(Activity activity, String path, String fileName, int requestCode, int shapeType) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, ClipImageActivity.class);
        intent.putExtra("KEY_CROP_IMAGE_ORIGIN_PATH", path);
        intent.putExtra("KEY_CROP_IMAGE_RESULT_NAME", fileName);
        intent.putExtra("shapeType", shapeType);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Starts from the smaller of the rounded height and width ratios, or 1 if the source already
     * fits. It then raises the value one at a time until the decoded pixel count is at most twice
     * the requested area. For 4000x3000 into 800x600, both ratios are 5, and 12,000,000 / 25 =
     * 480,000 is under 960,000, so the result is 5.
     */
    public int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            final int halfHeight = Math.round((float) height / reqHeight);
            final int halfWidth = Math.round((float) width / reqWidth);
            inSampleSize = halfHeight < halfWidth ? halfHeight : halfWidth;
        }
        final float totalPixels = width * height;
        final float totalReqPixelsCap = reqWidth * reqHeight * 2;
        while (totalPixels / (inSampleSize * inSampleSize) > totalReqPixelsCap) {
            inSampleSize++;
        }
        return inSampleSize;
    }

    /**
     * Fits the image inside 80% of the screen with its aspect ratio kept and decodes it with a
     * matching sample size. It draws the result into a bitmap of exactly that size, rotates it by
     * the EXIF orientation, writes it to outputPath and decodes that file back. Example: a
     * 3000x4000 image on a 1080x1920 screen gets an 864x1536 box. The image is relatively wider
     * (0.75 > 0.5625), so it becomes 864x1152 and is decoded with sample size 3. Returns null when
     * the bounds or the full decode fail.
     */
    public Bitmap loadCroppedBitmap(String path) {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inJustDecodeBounds = true;
        Bitmap bitmap = BitmapFactory.decodeFile(path, opt);
        int originaHeight = opt.outHeight;
        int originalWidth = opt.outWidth;

        if (originaHeight <= 0 || originalWidth <= 0) {
            return null;
        }
        int scaleHeight = originaHeight;
        int scaleWidth = originalWidth;
        int[] screensize = DeviceInfoUtils.getScreenSize(this);
        float screenWidth = (float) (0.8 * screensize[0]);
        float screenHeight = (float) (0.8 * screensize[1]);
        //缩放到固定宽高的屏幕,以求将图片显示完全
        float aspectRatio = originalWidth * 1.0f / originaHeight;
        float screenAspectRatio = screenWidth / screenHeight;
        if (originaHeight > screenHeight || originalWidth > screenWidth) {
            if (aspectRatio < screenAspectRatio) {
                scaleHeight = (int) screenHeight;
                scaleWidth = (int) (screenHeight / originaHeight * originalWidth);
            } else if (aspectRatio > screenAspectRatio) {
                scaleHeight = (int) (screenWidth / originalWidth * originaHeight);
                scaleWidth = (int) screenWidth;
            } else {
                scaleHeight = (int) screenHeight;
                scaleWidth = (int) screenWidth;
            }
        }
        //计算图片的缩放信息
        opt.inSampleSize = calculateInSampleSize(opt, scaleWidth, scaleHeight);
        opt.inJustDecodeBounds = false;
        opt.inPurgeable = true;
        opt.inInputShareable = true;
        opt.inTempStorage = new byte[16 * 1024];
        try {
            bitmap = BitmapFactory.decodeFile(path, opt);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }

        Bitmap bmp = null;
        try {
            bmp = Bitmap.createBitmap(scaleWidth, scaleHeight, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        // After the full decode, opt.outWidth and outHeight hold the sampled size, so these
        // factors stretch the decoded bitmap to the exact target. The centre pivot matches the
        // centred drawBitmap below.
        float scaleX = scaleWidth / (float) opt.outWidth;
        float scaleY = scaleHeight / (float) opt.outHeight;
        float pivotX = scaleWidth / 2.0F;
        float pivotY = scaleHeight / 2.0F;
        Matrix mat = new Matrix();
        mat.setScale(scaleX, scaleY, pivotX, pivotY);
        Canvas canvas = new Canvas(bmp);
        canvas.setMatrix(mat);
        if (bitmap == null) {
            return null;
        }
        canvas.drawBitmap(bitmap, pivotX - bitmap.getWidth() / 2, pivotY - bitmap.getHeight() / 2, new Paint(Paint.FILTER_BITMAP_FLAG));
        //校正图片角度
        try {
            ExifInterface exif = new ExifInterface(path);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED); //获取图片的旋转角度
            Matrix matrix = new Matrix();
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                matrix.postRotate(90);
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                matrix.postRotate(180);
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                matrix.postRotate(270);
            }
            // For 90 and 270 degrees, width and height swap in the new bitmap; other orientations
            // keep an identity matrix.
            bmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true); //重新生成图片
        } catch (IOException e) {
            e.printStackTrace();
        }
        File file = new File(outputPath);
        try {
            file.createNewFile();
            ni.Jpeg.compress(bmp, 100, file.toString());
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Both working bitmaps are recycled whether or not the write succeeded, and the
            // returned bitmap is decoded from the file on disk.
            if (!bitmap.isRecycled()) {
                bitmap.recycle();
            }
            if (bmp != null && !bmp.isRecycled()) {
                bmp.recycle();
            }
        }
        return Jpeg.decode(outputPath);
    }

    @Override
    public void onClick(View v) {
        // Any click finishes the activity, but only confirm with a non-null clip that was written
        // sets RESULT_OK; a null clip returns without finishing. The clipped bitmap is recycled
        // once it has been written.
        if (v.getId() == IdRes.clipConfirm) {
            Bitmap bitmap = clipLayout.getClippedBitmap();
            if (bitmap == null) {
                return;
            }
            saveBitmap(bitmap);
            if (!bitmap.isRecycled()) {
                bitmap.recycle();
            }
            if (!new File(outputPath).exists()) {
                finish();
                return;
            }
            Intent intent = new Intent();
            intent.putExtra("KEY_CROP_IMAGE_RESULT_PATH", outputPath);
            setResult(RESULT_OK, intent);
        }
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes2.activityClipImage);

        clipLayout = findViewById(IdRes.clipLayout);
        String originPath = getIntent().getStringExtra("KEY_CROP_IMAGE_ORIGIN_PATH");
        String resultName = getIntent().getStringExtra("KEY_CROP_IMAGE_RESULT_NAME");
        int shapeType = getIntent().getIntExtra("shapeType", 0);
        outputPath = DirManager.getHeadDir() + resultName;
        // The head directory is created if it is missing, before anything is written to
        // outputPath.
        File file = new File(DirManager.getHeadDir());
        if (!file.exists()) {
            file.mkdirs();
        }
        if (!isValidImage(originPath)) {
            finish();
            return;
        }
        // 读取图片，压缩成Bitmap
        Bitmap bitmap = loadCroppedBitmap(originPath);
        if (bitmap == null) {
            finish();
            return;
        }
        clipLayout.setShapeType(shapeType);
        clipLayout.setImage(bitmap);
        View view = findViewById(IdRes.clipConfirm);
        view.setOnClickListener(this);
    }
}
