/*
 * An ImageSpan that, under ALIGN_CENTER, centers its drawable within the line and sets the line
 * metrics to fit the image. Every other alignment is left to ImageSpan.
 */
package com.tencent.gamehelper.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

public class CenteredImageSpan extends ImageSpan {

    public CenteredImageSpan(Context context, Bitmap b, int verticalAlignment) {
        super(context, b, verticalAlignment);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {

        if (mVerticalAlignment == ALIGN_CENTER) {
            Drawable b = getDrawable();
            if(b == null){
                return;
            }

            canvas.save();

            // Centers between top and bottom. Example: top 0, bottom 60, drawable 40 tall gives a
            // translation of 10.
            int transY = (bottom - top - b.getBounds().bottom) / 2 + top;

            canvas.translate(x, transY);
            b.draw(canvas);
            canvas.restore();
        }else{
            super.draw(canvas, text, start, end, x, top, y, bottom, paint);
        }
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {

        if(mVerticalAlignment == ALIGN_CENTER){
            Drawable d = getDrawable();
            if(d == null){
                return 0;
            }
            Rect bounds = d.getBounds();
            // The image is placed so its midpoint sits a quarter of the font height above the
            // baseline. Example: drawable 40 tall, font height 48 gives ascent and top -32,
            // descent and bottom 8.
            if (fm != null) {
                Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
                int fontHeight = fmPaint.bottom - fmPaint.top;
                double drHeight = (bounds.bottom - bounds.top) * 1.0 / 2 ;
                double textHeight = fontHeight * 1.0 / 4;
                double expectHeight = drHeight - textHeight;
                int offsetY = (int) expectHeight;
                int offsetDR = -(int) (drHeight + textHeight);
                fm.ascent = offsetDR;
                fm.top = offsetDR;
                fm.bottom = offsetY;
                fm.descent = offsetY;
            }

            // Width is the drawable's right bound.
            return bounds.right;
        }else{
           return super.getSize(paint, text, start, end, fm);
        }

    }
}
