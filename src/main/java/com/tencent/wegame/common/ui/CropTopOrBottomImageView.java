/*
 * Shows an image scaled to fill the view as CENTER_CROP does. When the scaled image overflows
 * vertically, it shifts the image so its top or bottom edge lines up with the content area,
 * instead of cropping equally from both ends. The alignTop attribute picks the edge, and onDraw
 * applies the shift by translating the canvas around the normal ImageView drawing.
 */
package com.tencent.wegame.common.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.tencent.gamehelper.modulebasecommon.ModuleStyleables;

public class CropTopOrBottomImageView extends AppCompatImageView {

    public CropTopOrBottomImageView(Context context) {
        super(context);
        readAttributes(null);
    }

    public CropTopOrBottomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs);
    }

    public CropTopOrBottomImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(attrs);
    }

    private boolean alignTop = true;

    private void readAttributes(AttributeSet attrs) {
        if (attrs != null) {
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, ModuleStyleables.CropTopOrBottomImageView, 0, 0);
            // Any value other than 1 selects bottom alignment; without attributes, as in the
            // one-argument constructor, alignTop keeps its default of true.
            alignTop = typedArray.getInt(ModuleStyleables.CropTopOrBottomImageView_alignTop, 1) == 1;
            typedArray.recycle();
        }

        setScaleType(ScaleType.CENTER_CROP);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float topOffset = 0;
        int viewHeight = getHeight();
        int viewWidth = getWidth();
        // draw the bottom two pixel rows without any offset first
        canvas.save();
        // Paints only the last two pixel rows, untranslated, before the translated pass below.
        canvas.clipRect(0, viewHeight - 2, viewWidth, viewHeight);
        super.onDraw(canvas);
        canvas.restore();

        Drawable drawable = getDrawable();
        boolean isTranslateApplied = false;
        if (drawable != null) {
            Rect drawableRect = drawable.getBounds();
            float drawableWidth = drawableRect.width();
            float drawableHeight = drawableRect.height();
            float validContentWidth = viewWidth - getPaddingLeft() - getPaddingRight();
            float validContentHeight = viewHeight - getPaddingTop() - getPaddingBottom();

            // viewWidth / viewHeight > imageWidth / imageHeight, means the view is
            // wider than image, should align image to top or bottom
            if (drawableWidth * validContentHeight < validContentWidth * drawableHeight) {
                float aspectRatio = validContentWidth / drawableWidth;
                float drawableViewScaledHeight = drawableHeight * aspectRatio;
                float offset = (validContentHeight - drawableViewScaledHeight) * 0.5f;
                topOffset = alignTop ? -offset : offset;
            }

            // Whenever a drawable exists, the drawing shifts up one extra pixel, aligned or not.
            topOffset = topOffset - 1;
            canvas.save();
            canvas.translate(0, topOffset);
            isTranslateApplied = true;
        }
        super.onDraw(canvas);
        if (isTranslateApplied) {
            canvas.restore();
        }
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
        super.setScaleType(ScaleType.CENTER_CROP);
    }
}
