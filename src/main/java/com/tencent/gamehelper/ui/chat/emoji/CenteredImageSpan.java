/*
 * Draws an image span centred on the vertical middle of the surrounding text rather than resting
 * on the baseline. getSize spreads the image height over the line's ascent and descent so the line
 * is tall enough. draw then translates the canvas so the image's midpoint meets the midpoint
 * between the font's ascent and descent. verticalOffset is read only in the fallback positioning
 * branch.
 */
package com.tencent.gamehelper.ui.chat.emoji;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

public class CenteredImageSpan extends ImageSpan {

    private int verticalOffset = 0;

    public CenteredImageSpan(Context context, Bitmap b) {
        super(context, b, ImageSpan.ALIGN_BASELINE);// 取DynamicDrawableSpan.ALIGN_BASELINE
    }

    public CenteredImageSpan(Drawable b, int verticalAlignment) {
        super(b, verticalAlignment);
    }

    public CenteredImageSpan(Drawable b, int verticalAlignment, int verticalOffset) {
        super(b, verticalAlignment);
        this.verticalOffset = verticalOffset;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Drawable drawable = getDrawable();
        if (drawable != null) {
            canvas.save();
            int transY = 0;
            Paint.FontMetricsInt fm = paint.getFontMetricsInt();
            if (fm != null) {
                // The text midpoint is the average of baseline plus ascent and baseline plus
                // descent, minus half the image height. With y 100, ascent -40, descent 10 and an
                // image 50 high: (110 + 60) / 2 - 25 = 60.
                transY = ((y + fm.descent + y + fm.ascent) / 2 - drawable.getBounds().bottom / 2);
            } else {
                // Centres within the line box from top to bottom instead, moved up by half of
                // verticalOffset.
                transY = (bottom - top - drawable.getBounds().bottom) / 2 + top - verticalOffset / 2;
            }

            canvas.translate(x, transY);
            drawable.draw(canvas);
            canvas.restore();
        }
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return 0;
        }

        Rect rect = drawable.getBounds();
        if (fm != null) {
            Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
            int fontHeight = fmPaint.bottom - fmPaint.top;
            int drHeight = rect.bottom - rect.top;

            // Splits the image height around a point a quarter of the font height above the
            // baseline. With an image 50 high and a font 56 high, ascent and top become -39 and
            // descent and bottom 11, which covers exactly the 50 pixels.
            fm.ascent = fm.top = -(drHeight / 2 + fontHeight / 4);
            fm.descent = drHeight / 2 - fontHeight / 4;
            fm.bottom = fm.descent;
        }
        // The width is the right edge of the bounds, so bounds are expected to start at x 0.
        return rect.right;
    }
}
