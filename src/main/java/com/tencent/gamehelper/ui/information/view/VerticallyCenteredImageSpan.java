/*
 * An ImageSpan that centers its drawable on the text rather than sitting it on the baseline. draw
 * shifts the drawable, and getSize adjusts the reported line metrics to match.
 */
package com.tencent.gamehelper.ui.information.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

class VerticallyCenteredImageSpan extends ImageSpan {
    public VerticallyCenteredImageSpan(Drawable b) {
        super(b);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Drawable b = getDrawable();
        if (null == b) {
            return;
        }

        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        // Takes the midpoint of the text between baseline+ascent and baseline+descent, minus half
        // the drawable's bounds bottom. For example, y 100, ascent -30 and descent 8 give a
        // midpoint of 89, so a 20px drawable is drawn from 79 to 99.
        int transY = (y + fm.descent + y + fm.ascent) / 2 - b.getBounds().bottom / 2;//计算y方向的位移
        canvas.save();
        canvas.translate(x, transY);//绘制图片位移一段距离
        b.draw(canvas);
        canvas.restore();
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        Drawable b = getDrawable();
        if (null == b) {
            return 0;
        }

        Rect rect = b.getBounds();
        if (fm != null) {
            Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
            int fontHeight = fmPaint.bottom - fmPaint.top;
            int drHeight = rect.bottom - rect.top;
            int drHeightH = drHeight / 2;
            int fontHeightH = fontHeight / 4;
            // The line height becomes the drawable's height, raised by a quarter of the font
            // height. For example, a 40px drawable with font top -36 and bottom 10 gives ascent
            // -31 and descent 9.
            fm.top = fm.ascent = -(drHeightH + fontHeightH);
            fm.bottom = drHeightH - fontHeightH;
            fm.descent = fm.bottom;
        }
        return rect.width();
    }
}
