/*
 * Draws the crop overlay: a translucent dark mask over the whole view with a clear hole and a thin
 * outline around the crop area. The hole is a circle for shape 0 and a rectangle for shapes 1 and
 * 2; any other shape draws the mask only. ClipImageLayout sets the paddings and the shape. Drawing
 * goes into an offscreen bitmap created in onSizeChanged and is then copied onto the view, so a
 * size change must come before the first onDraw.
 */
package com.tencent.gamehelper.ui.clipimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

public class ClipImageBorderView extends View {

    /**
     * 水平方向与View的边距
     */
    private int horizontalPadding;
    /**
     * 垂直方向与View的边距
     */
    private int verticalPadding;
    /**
     * 边框的颜色，默认为白色
     */
    private int borderColor = Color.parseColor("#FFFFFF");
    /**
     * 边框的宽度 单位dp
     */
    private int borderWidth = 1;

    //区域宽高
    private int clipWidth;
    private int clipHeight;

    private Paint maskPaint;
    private Paint clearPaint;
    private Paint borderPaint;
    private Canvas canvas;
    private Bitmap bitmap;

    private int shapeType = 0;

    public ClipImageBorderView(Context context) {
        this(context, null);
    }

    public ClipImageBorderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClipImageBorderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // borderWidth starts as 1 and is converted once from dp to pixels here. The CLEAR mode on
        // clearPaint erases the pixels it covers instead of painting them.
        borderWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                borderWidth, getResources().getDisplayMetrics());
        maskPaint = new Paint();
        maskPaint.setColor(0x55000000);

        clearPaint = new Paint();
        clearPaint.setColor(0x00000000);
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        clearPaint.setAntiAlias(true);

        borderPaint = new Paint();
        borderPaint.setStyle((Paint.Style.STROKE));
        borderPaint.setColor(borderColor);
        borderPaint.setStrokeWidth(borderWidth);
        borderPaint.setAntiAlias(true);
    }

    public void setHorizontalPadding(int horizontalPadding) {
        this.horizontalPadding = horizontalPadding;
    }

    public void setShapeType(int shapeType) {
        this.shapeType = shapeType;
    }

    public void setVerticalPadding(int verticalPadding) {
        this.verticalPadding = verticalPadding;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The circle's radius comes from the width only, so its diameter equals clipWidth and
        // verticalPadding has no effect on it. For example, a width of 1080 with padding 194 gives
        // clipWidth 692 and radius 346.
        clipWidth = getWidth() - 2 * horizontalPadding;
        clipHeight = getHeight() - 2 * verticalPadding;
        int radius = clipWidth / 2;
        // The offscreen bitmap is erased and redrawn on every frame. Cutting the hole there rather
        // than on the view canvas means CLEAR removes only the mask, so the image below shows
        // through.
        bitmap.eraseColor(0x00000000);// 清空画布
        // 绘制半透明遮罩
        this.canvas.drawRect(0, 0, getWidth(), getHeight(), maskPaint);
        // 绘制选择框
        if (shapeType == 0) {
            this.canvas.drawCircle(getWidth() / 2, getHeight() / 2, radius, clearPaint);
            // With radius + borderWidth - 1 the stroke is drawn around the edge of the hole rather
            // than inside it.
            this.canvas.drawCircle(getWidth() / 2, getHeight() / 2, radius + borderWidth - 1, borderPaint);
        } else if (shapeType == 1 || shapeType == 2) {
            this.canvas.drawRect((getWidth() - clipWidth) / 2, (getHeight() - clipHeight) / 2,
                    (getWidth() + clipWidth) / 2, (getHeight() + clipHeight) / 2,
                    clearPaint);
            this.canvas.drawRect((getWidth() - clipWidth) / 2, (getHeight() - clipHeight) / 2,
                    (getWidth() + clipWidth) / 2, (getHeight() + clipHeight) / 2,
                    borderPaint);
        }
        canvas.drawBitmap(bitmap, 0, 0, null);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        // A new bitmap is made only when the size actually changes. If ARGB_8888 runs out of
        // memory, ARGB_4444 is tried, which needs half the bytes per pixel.
        if (w != oldw || h != oldh) {
            try {
                bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            } catch (OutOfMemoryError e) {
                bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_4444);
            }
            canvas = new Canvas(bitmap);
        }
    }
}
