/*
 * A Glide bitmap transformation that scales an image to the requested width, keeping its aspect
 * ratio, and clips it to a rounded rectangle with per-corner radii. transform fills the rounded
 * shape into a pooled result bitmap, then draws the source over it with an SRC_IN paint so only
 * pixels inside the shape remain. All drawing goes through one static lock shared by every
 * instance. That lock is a real ReentrantLock only on the listed device models.
 */
package com.tencent.gamehelper.imagesave;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.os.Build;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.tencent.mati.DeviceInfo;

import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 圆角变换.
 *     名单 realLockModels 内的机型在绘制时使用真实的锁, 保证同一时刻只会有一个线程进入绘制;
 *     其他机型使用空锁, 不做同步.
 */
public class RoundedCornerTransformation extends BitmapTransformation {

    private static final Paint roundPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
    /**
     * Fixed bytes are written into the disk cache key, followed by the radii when present.
     */
    private static final byte[] idBytes = "com.tencent.gamehelper.imagesave.CornerGifTransformation.1".getBytes(Key.CHARSET);
    private static final Set realLockModels = new HashSet(Arrays.asList("XT1085", "XT1092", "XT1093", "XT1094", "XT1095", "XT1096", "XT1097", "XT1098", "XT1031", "XT1028","XT937C", "XT1032","XT1008","XT1033","XT1035","XT1034","XT939G","XT1039","XT1040","XT1042","XT1045","XT1063","XT1064","XT1068","XT1069","XT1072","XT1077","XT1078","XT1079"));
    /**
     * Chosen once at class load from the device model. Every other model gets NoOpLock, whose lock
     * and unlock do nothing.
     */
    private static final Lock canvasLock = realLockModels.contains(DeviceInfo.getModel("com.tencent.gamehelper.imagesave.CornerGifTransformation.<clinit>")) ? new ReentrantLock() : new NoOpLock();

    /**
     * Eight values, an x and a y radius for each corner in the order top-left, top-right,
     * bottom-right, bottom-left, as Path.addRoundRect expects. Null is treated as all zeros,
     * giving square corners.
     */
    float radii[] = null;

    private static final Paint maskPaint = new Paint(7);

    static {
        // SRC_IN keeps the source bitmap only where the destination already has pixels, that is,
        // inside the rounded path drawn first.
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
    }


    public RoundedCornerTransformation(float topLeft, float topRight, float bottomRight, float bottomLeft) {
        this.radii = new float[] {topLeft, topLeft, topRight, topRight, bottomRight, bottomRight, bottomLeft, bottomLeft};
    }

    /**
     * The array reference is stored as given, so it should hold eight values for addRoundRect.
     */
    public RoundedCornerTransformation(float radii[]) {
        this.radii = radii;
    }

    private static void releaseCanvas(Canvas canvas) {
        // Avoid pinning the inputBitmap or outputBitmap.
        canvas.setBitmap( (Bitmap)null);
    }

    /**
     * Returns the input unchanged when it already has the target config. Otherwise it draws the
     * input into a bitmap obtained from pool.get with that config and returns the new bitmap, which
     * transform later puts back into the pool.
     */
    private static Bitmap ensureConfig(BitmapPool pool, Bitmap bitmap) {
        Bitmap.Config targetConfig = getTargetConfig(bitmap);
        if (targetConfig.equals(bitmap.getConfig())) {
            return bitmap;
        }

        Bitmap newBitmap = pool.get(bitmap.getWidth(), bitmap.getHeight(), targetConfig);
        Canvas canvas = new Canvas(newBitmap);
        canvas.drawBitmap(bitmap, 0, 0, null);
        return newBitmap;
    }

    private static Bitmap.Config getTargetConfig(Bitmap bitmap) {
        // RGBA_F16 is only available on O and above.
        boolean hasRgba16Config =
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                        && Bitmap.Config.RGBA_F16.equals(bitmap.getConfig());
        // Keeps RGBA_F16 only on O or later when the source already uses it. Every other case
        // draws in ARGB_8888.
        return hasRgba16Config ? Bitmap.Config.RGBA_F16 : Bitmap.Config.ARGB_8888;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update(this.idBytes);
        if (radii != null) {
            ByteBuffer buffer = ByteBuffer.allocate(radii.length * 4);
            for (float r : radii) {
                buffer.putFloat(r);
            }
            messageDigest.update(buffer.array());
        }
    }

    /**
     * 按 outWidth 等比缩放(忽略 outHeight), 并按 radii 绘制圆角
     */
    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap bitmap, int outWidth,
                       int outHeight) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        // Only outWidth sets the scale. For example, a 200x100 source with outWidth 400 gives
        // ratio 2 and a 400x200 result, whatever outHeight is.
        float ratio = outWidth / (float)width;

        float scaledHeight = ratio * height;

        RectF rect = new RectF(0,0,outWidth, scaledHeight);

        Bitmap tempBitmap = ensureConfig(pool, bitmap);
        Bitmap result = pool.get(outWidth, (int) scaledHeight, getTargetConfig(bitmap));

        result.setHasAlpha(true);

        canvasLock.lock();
        try {
            Canvas canvas = new Canvas(result);
            float[] radius;
            radius = radii;
            if (radius == null) {
                radius = new float[] {0, 0, 0, 0, 0, 0, 0, 0};
            }
            Path path = new Path();
            path.addRoundRect(rect, radius, Path.Direction.CW);

            canvas.drawPath(path, roundPaint);
            canvas.drawBitmap(tempBitmap, null, rect, maskPaint);

            releaseCanvas(canvas);
        } finally {
            // NOTICE: 一定要在 finally 里释放锁, 否则程序异常将会导致死锁
            canvasLock.unlock();
        }
        
        // Only a converted copy made by ensureConfig goes back to the pool; the caller's bitmap is
        // left alone.
        if (!tempBitmap.equals(bitmap)) {
            pool.put(tempBitmap);
        }

        return result;
    }

    /**
     * Instances are equal when their radii are equal, matching the radii-dependent disk cache key.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof RoundedCornerTransformation) {
            return Arrays.equals(radii, ((RoundedCornerTransformation) o).radii);
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        return -958140243 + 31 * Arrays.hashCode(radii);
    }


    private static final class NoOpLock implements Lock {
        @Override
        public void lock() {
            // Empty.
        }

        @Override
        public void lockInterruptibly() {
            // Empty.
        }

        @Override
        public boolean tryLock() {
            return true;
        }

        @Override
        public boolean tryLock(long time, TimeUnit unit) {
            return true;
        }

        @Override
        public void unlock() {}

        @Override
        public Condition newCondition() {
            throw new UnsupportedOperationException("Should not be called");
        }
    }

}
