/*
 * Decodes, scales, crops and rotates bitmaps, and turns drawables and views into bitmaps. Decoding
 * from files reads the bounds first and samples down by powers of two, so large photos do not take
 * full-size memory.
 */
package com.tencent.bible.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import java.io.ByteArrayOutputStream;

public class BitmapDecoder {

    /** Width and height of the image file, or {0, 0} when it cannot be read. */
    public static int[] getImageSize(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return new int[]{Math.max(0, options.outWidth), Math.max(0, options.outHeight)};
    }

    /** The largest power of two that keeps the image at least reqWidth x reqHeight (0 means no limit). */
    public static int computeSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int width = options.outWidth;
        int height = options.outHeight;
        int sample = 1;
        if (reqWidth <= 0 && reqHeight <= 0) {
            return sample;
        }
        while (true) {
            int next = sample * 2;
            boolean widthOk = reqWidth <= 0 || width / next >= reqWidth;
            boolean heightOk = reqHeight <= 0 || height / next >= reqHeight;
            if (!widthOk || !heightOk) {
                break;
            }
            sample = next;
        }
        return sample;
    }

    public static Bitmap decodeFile(String path) {
        try {
            return BitmapFactory.decodeFile(path);
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

    /** Decodes sampled by the least power of two that brings the longest side to at most maxSide (0 or less: whole). */
    public static Bitmap decodeSampledFile(String path, int maxSide) {
        int[] size = getImageSize(path);
        int longest = Math.max(size[0], size[1]);
        int sample = 1;
        while (maxSide > 0 && longest / sample > maxSide) {
            sample *= 2;
        }
        return decodeWithSample(path, sample);
    }

    private static Bitmap decodeWithSample(String path, int sampleSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = Math.max(1, sampleSize);
        try {
            return BitmapFactory.decodeFile(path, options);
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

    /** Decodes sampled near the bounds, then scales down to fit within maxWidth x maxHeight (0 means no limit). */
    public static Bitmap decodeScaledFile(String path, int maxWidth, int maxHeight) {
        int[] size = getImageSize(path);
        if (size[0] <= 0 || size[1] <= 0) {
            return null;
        }
        float scale = 1f;
        if (maxWidth > 0 && size[0] > maxWidth) {
            scale = Math.min(scale, maxWidth / (float) size[0]);
        }
        if (maxHeight > 0 && size[1] > maxHeight) {
            scale = Math.min(scale, maxHeight / (float) size[1]);
        }
        int sample = 1;
        while (size[0] / (sample * 2) >= size[0] * scale && size[1] / (sample * 2) >= size[1] * scale) {
            sample *= 2;
        }
        Bitmap bitmap = decodeWithSample(path, sample);
        if (bitmap == null || scale >= 1f) {
            return bitmap;
        }
        int w = Math.max(1, Math.round(size[0] * scale));
        int h = Math.max(1, Math.round(size[1] * scale));
        return scaleBitmap(bitmap, w, h);
    }

    public static Bitmap decodeBitmap(String path, int maxWidth, int maxHeight) {
        return decodeScaledFile(path, maxWidth, maxHeight);
    }

    public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
        if (bitmap == null || width <= 0 || height <= 0) {
            return bitmap;
        }
        if (bitmap.getWidth() == width && bitmap.getHeight() == height) {
            return bitmap;
        }
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /** The centre width x height part of the bitmap, at most the whole bitmap. */
    public static Bitmap cropBitmap(Bitmap bitmap, int width, int height) {
        if (bitmap == null || width <= 0 || height <= 0) {
            return bitmap;
        }
        int w = Math.min(width, bitmap.getWidth());
        int h = Math.min(height, bitmap.getHeight());
        int x = (bitmap.getWidth() - w) / 2;
        int y = (bitmap.getHeight() - h) / 2;
        return Bitmap.createBitmap(bitmap, x, y, w, h);
    }

    public static Bitmap rotateBitmap(Bitmap bitmap, int degrees) {
        if (bitmap == null || degrees % 360 == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        int w = Math.max(1, drawable.getIntrinsicWidth());
        int h = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }

    public static Bitmap viewToBitmap(View view) {
        if (view == null || view.getWidth() <= 0 || view.getHeight() <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** PNG bytes of the bitmap. */
    public static byte[] bitmapToBytes(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }
}
