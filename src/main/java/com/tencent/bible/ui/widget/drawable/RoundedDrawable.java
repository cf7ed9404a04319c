/*
 * Draws another drawable clipped to an oval or to a rectangle with rounded corners (radii per corner,
 * as Path.addRoundRect takes them), with an optional border.
 */
package com.tencent.bible.ui.widget.drawable;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * The outline path is rebuilt from the current bounds on every draw, so the corner, oval and
 * border setters only need to invalidate, and the wrapped drawable is always given the same bounds
 * as this one.
 */
public class RoundedDrawable extends Drawable {
    private final Drawable source;
    /**
     * Eight values, an x and a y radius for each corner in the order Path.addRoundRect takes them:
     * top-left, top-right, bottom-right, bottom-left. All zero gives a plain rectangle.
     */
    private final float[] radii = new float[8];
    private boolean oval;
    private float borderWidth;
    private int borderColor;
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final RectF rect = new RectF();

    public RoundedDrawable(Drawable source) {
        this.source = source;
        // Stroke style makes drawPath outline the shape instead of filling it over the image.
        borderPaint.setStyle(Paint.Style.STROKE);
    }

    public RoundedDrawable(Drawable source, float[] radii) {
        this(source);
        setCornerRadii(radii);
    }

    public Drawable getSourceDrawable() {
        return source;
    }

    /**
     * Null leaves the radii unchanged. Eight or more values are copied as they are, and any extras
     * are ignored. Four to seven values give one radius per corner, used for both x and y, so {8,
     * 8, 0, 0} rounds only the top corners. Fewer than four values keep the old radii but still
     * invalidate.
     */
    public void setCornerRadii(float[] values) {
        if (values == null) {
            return;
        }
        if (values.length >= 8) {
            System.arraycopy(values, 0, radii, 0, 8);
        } else if (values.length >= 4) {
            for (int i = 0; i < 4; i++) {
                radii[2 * i] = radii[2 * i + 1] = values[i];
            }
        }
        invalidateSelf();
    }

    public void setOval(boolean oval) {
        this.oval = oval;
        invalidateSelf();
    }

    public void setBorderWidth(float width) {
        // A negative width becomes 0, which turns the border off in draw.
        this.borderWidth = Math.max(0, width);
        borderPaint.setStrokeWidth(this.borderWidth);
        invalidateSelf();
    }

    public void setBorderColor(int color) {
        this.borderColor = color;
        borderPaint.setColor(color);
        invalidateSelf();
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        if (source != null) {
            source.setBounds(bounds);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        rect.set(b);
        // The path is inset by half the stroke width, so the stroke centred on it stays inside the
        // bounds. For example, a width of 4 on 0..100 puts the path at 2..98, and the stroke then
        // covers 0..100; the clip shrinks by the same amount.
        float inset = borderWidth / 2f;
        rect.inset(inset, inset);
        path.reset();
        if (oval) {
            path.addOval(rect, Path.Direction.CW);
        } else {
            path.addRoundRect(rect, radii, Path.Direction.CW);
        }
        if (source != null) {
            // Saving and then restoring to the count keeps the clip from reaching the border
            // drawing and anything the caller draws later.
            int save = canvas.save();
            canvas.clipPath(path);
            source.draw(canvas);
            canvas.restoreToCount(save);
        }
        if (borderWidth > 0) {
            // The border is drawn after the restore, so it is not clipped and sits over the edge
            // of the image.
            canvas.drawPath(path, borderPaint);
        }
    }

    @Override
    public int getIntrinsicWidth() {
        // -1 is the Drawable value for having no intrinsic size.
        return source == null ? -1 : source.getIntrinsicWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return source == null ? -1 : source.getIntrinsicHeight();
    }

    @Override
    public void setAlpha(int alpha) {
        if (source != null) {
            source.setAlpha(alpha);
        }
        // Alpha fades the border as well, while the colour filter only reaches the source, so the
        // border keeps its colour.
        borderPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        if (source != null) {
            source.setColorFilter(colorFilter);
        }
    }

    @Override
    public int getOpacity() {
        // Translucent because the rounded or oval corners outside the clip are left transparent.
        return PixelFormat.TRANSLUCENT;
    }
}
