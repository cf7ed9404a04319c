/*
 * Fills its bounds with one antialiased colour in a rounded rectangle, with a radius of 15 on
 * every corner by default. A RoundRectShape is built and resized each time the bounds change, and
 * draw paints that shape with the one Paint. The shape exists only after the first bounds change,
 * so setBounds must be called before the first draw.
 */
package com.tencent.gamehelper.ui.chat.emoji;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.shapes.RoundRectShape;

public class RoundRectDrawable extends Drawable {

    private int color;
    private Paint paint;

    private RoundRectShape shape;
    private float topLeftRadius, topRightRadius, bottomLeftRadius, bottomRightRadius;
    private float[] radii;

    public RoundRectDrawable(int color) {
        this(color, 15);
    }

    public RoundRectDrawable(int color, int radius) {
        paint = new Paint();
        this.color = color;
        topLeftRadius = topRightRadius = bottomLeftRadius = bottomRightRadius = radius;
        paint.setColor(this.color);
        paint.setAntiAlias(true);
    }

    private void updateRadii() {
        radii = new float[]{topLeftRadius, topLeftRadius, topRightRadius, topRightRadius, bottomRightRadius, bottomRightRadius, bottomLeftRadius, bottomRightRadius};
        shape = new RoundRectShape(radii, null, null);
    }

    @Override
    public void draw(Canvas canvas) {
        shape.draw(canvas, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        // Alpha and colour filter go straight to the Paint, so they affect the next draw.
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        // The radii are rebuilt into a new shape first, so the resize below applies to that new
        // shape.
        updateRadii();
        shape.resize(bounds.right - bounds.left, bounds.bottom - bounds.top);
    }
}
