/*
 * A GIF frame transform that draws each frame with rounded corners, rounding only the corners
 * chosen in cornerFlags. A BitmapShader scaled to the bounds is built lazily on the first draw. It
 * is reused until the radius or the bounds change, and either change sets it to null. A zero
 * radius skips the shader and draws the bitmap straight into the bounds.
 */
package com.tencent.gamehelper.view;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;

import androidx.annotation.FloatRange;

import pl.droidsonroids.gif.transforms.Transform;

/**
 * 按角选择性圆角的GIF帧变换
 */
public class RoundedCornersTransform implements Transform {

    private float radius;

    private Shader shader;

    private final RectF bounds = new RectF();

    /**
     * Bit flags: 1 top-left, 2 top-right, 4 bottom-left, 8 bottom-right.
     */
    protected int cornerFlags;

    public RoundedCornersTransform(@FloatRange(from = 0) float radius, int cornerFlags) {
        updateRadius(radius);
        this.cornerFlags = cornerFlags;
    }

    private void updateRadius(@FloatRange(from = 0) float radius) {
        // Negative radii clamp to 0. An unchanged radius keeps the cached shader.
        radius = Math.max(0, radius);
        if (radius == this.radius) {
            return;
        }
        this.radius = radius;
        shader = null;
    }

    @Override
    public void onBoundsChange(Rect bounds) {
        this.bounds.set(bounds);
        shader = null;
    }

    @Override
    public void onDraw(Canvas canvas, Paint paint, Bitmap bitmap) {
        if (radius == 0f) {
            canvas.drawBitmap(bitmap, null, bounds, paint);
            return;
        }
        if (shader == null) {
            shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            Matrix matrix = new Matrix();
            matrix.setTranslate(bounds.left, bounds.top);
            // Scales the bitmap to fill the bounds, then moves it to their origin.
            matrix.preScale( bounds.width()/(float) bitmap.getWidth(),
                    bounds.height()/(float) bitmap.getHeight() );
            shader.setLocalMatrix(matrix);
        }
        paint.setShader(shader);
        // Every corner is rounded first. Squares of side radius, painted with the same shader,
        // then cover the corners that were not requested.
        canvas.drawRoundRect(bounds, radius, radius, paint);
        // 未指定圆角的角用直角补齐：1左上 2右上 4左下 8右下
        int lackCorners = cornerFlags ^ 0xf;
        // Example: cornerFlags 3 gives lackCorners 0xc, so only the two bottom corners are squared
        // off.
        if ((lackCorners & 1) != 0) {
            canvas.drawRect(bounds.left, bounds.top, bounds.left + radius, bounds.top + radius, paint);
        }
        if ((lackCorners & 2) != 0) {
            canvas.drawRect(bounds.right - radius, bounds.top, bounds.right, bounds.top + radius, paint);
        }
        if ((lackCorners & 4) != 0) {
            canvas.drawRect(bounds.left, bounds.bottom - radius, bounds.left + radius, bounds.bottom, paint);
        }
        if ((lackCorners & 8) != 0) {
            canvas.drawRect(bounds.right - radius, bounds.bottom - radius, bounds.right, bounds.bottom, paint);
        }
    }
}
