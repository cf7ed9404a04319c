/*
 * Draws an avatar bitmap cropped to a circle filling the bounds. Guest avatars get a white ring
 * around the circle.
 */
package com.tencent.gamehelper.ui.region.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

/**
 * Builds a clamped BitmapShader once, rescales it in onBoundsChange so the whole bitmap spans the
 * current bounds, and in draw fills a circle of half the shorter side with that shader. With no
 * bitmap nothing is filled, and a guest then shows only the ring. Alpha reaches both paints, while
 * the colour filter reaches only the bitmap paint.
 */
public class AvatarDrawable extends Drawable {

    private final Bitmap bitmap;
    private final boolean isGuest;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public AvatarDrawable(Context context, Bitmap bitmap, boolean isGuest) {
        this.bitmap = bitmap;
        this.isGuest = isGuest;
        if (bitmap != null) {
            paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        }
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setColor(Color.WHITE);
        // The ring is 2 dp wide: on a screen of density 3 that is 6 pixels.
        ringPaint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        // The shader exists only for a non-null bitmap, and the size check keeps the divisions off
        // zero. Each axis is scaled on its own, so a 200x100 bitmap on 100x100 bounds gets scales
        // 0.5 and 1.0 and is stretched rather than cropped.
        if (bitmap != null && bitmap.getWidth() > 0 && bitmap.getHeight() > 0) {
            // Scales the bitmap onto the bounds.
            Matrix matrix = new Matrix();
            matrix.setScale((float) bounds.width() / bitmap.getWidth(), (float) bounds.height() / bitmap.getHeight());
            // Translating after scaling puts the shader's origin at the bounds' corner, so a
            // drawable whose bounds are not at the canvas origin still shows the whole picture.
            matrix.postTranslate(bounds.left, bounds.top);
            paint.getShader().setLocalMatrix(matrix);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        // The shorter side keeps the circle inside non-square bounds: 120x80 gives a radius of 40.
        float radius = Math.min(bounds.width(), bounds.height()) / 2f;
        if (bitmap != null) {
            canvas.drawCircle(bounds.exactCenterX(), bounds.exactCenterY(), radius, paint);
        }
        if (isGuest) {
            // A stroke is centred on its path, so pulling the radius in by half the width keeps
            // the whole ring inside the filled circle.
            canvas.drawCircle(bounds.exactCenterX(), bounds.exactCenterY(),
                    radius - ringPaint.getStrokeWidth() / 2, ringPaint);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        ringPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // The corners outside the circle stay transparent.
        return PixelFormat.TRANSLUCENT;
    }
}
