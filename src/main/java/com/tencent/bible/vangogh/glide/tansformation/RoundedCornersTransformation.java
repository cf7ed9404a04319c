/*
 * Rounds the chosen corners of a bitmap with one radius, inside an optional margin. Corners are
 * added one by one; with none added the bitmap is only copied.
 */
package com.tencent.bible.vangogh.glide.tansformation;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Draws the source bitmap through a shader, filling a rounded rectangle inset by margin on each
 * side, into a same-size bitmap taken from Glide's pool. The corner flags choose which corners get
 * the radius; the others stay square. key folds radius, margin and all four flags into one string,
 * and equals, hashCode and the disk cache key all derive from it, so two instances with the same
 * settings share cache entries.
 */
public class RoundedCornersTransformation extends BitmapTransformation {
    private static final String ID = "com.tencent.bible.vangogh.glide.tansformation.RoundedCornersTransformation";

    private final float radius;
    private final float margin;
    private boolean topLeft, topRight, bottomLeft, bottomRight;

    public RoundedCornersTransformation(float radius, float margin) {
        this.radius = radius;
        this.margin = margin;
    }

    public RoundedCornersTransformation addTopLeftCorner() { topLeft = true; return this; }
    public RoundedCornersTransformation addTopRightCorner() { topRight = true; return this; }
    public RoundedCornersTransformation addBottomLeftCorner() { bottomLeft = true; return this; }
    public RoundedCornersTransformation addBottomRightCorner() { bottomRight = true; return this; }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        int width = toTransform.getWidth();
        int height = toTransform.getHeight();
        // The output keeps the source size; outWidth and outHeight are not used. The pool's get
        // returns a transparent bitmap, so pixels outside the path stay clear.
        Bitmap bitmap = pool.get(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setHasAlpha(true);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // CLAMP with no matrix maps each output pixel to the source pixel at the same place, so
        // the margin crops the edges instead of shrinking the image.
        paint.setShader(new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        float r = radius;
        // Path.addRoundRect takes an x and a y radius per corner, in the order top-left,
        // top-right, bottom-right, bottom-left. With radius 10 and only topLeft set, the array is
        // {10,10,0,0,0,0,0,0}.
        float[] radii = {
                topLeft ? r : 0, topLeft ? r : 0,
                topRight ? r : 0, topRight ? r : 0,
                bottomRight ? r : 0, bottomRight ? r : 0,
                bottomLeft ? r : 0, bottomLeft ? r : 0};
        Path path = new Path();
        path.addRoundRect(new RectF(margin, margin, width - margin, height - margin), radii, Path.Direction.CW);
        canvas.drawPath(path, paint);
        return bitmap;
    }

    private String key() {
        // For radius 8, margin 0 and both top corners set, the key ends in
        // (8.0,0.0,truetruefalsefalse).
        return ID + "(" + radius + "," + margin + "," + topLeft + topRight + bottomLeft + bottomRight + ")";
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(key().getBytes(Charset.forName("UTF-8")));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof RoundedCornersTransformation && key().equals(((RoundedCornersTransformation) o).key());
    }

    @Override
    public int hashCode() {
        return key().hashCode();
    }
}
