/*
 * Image span for a small tag picture in front of a title (for example the PK tag), aligned as
 * the alignment says (ImageSpan's bottom, baseline or centre).
 */
package com.tencent.gamehelper.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

public class BitmapTagSpan extends ImageSpan {
    private static final int ALIGN_CENTER_VALUE = 2;
    private final int alignment;

    public BitmapTagSpan(Context context, Bitmap bitmap, int verticalAlignment) {
        super(context, bitmap, verticalAlignment);
        this.alignment = verticalAlignment;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y,
            int bottom, Paint paint) {
        if (alignment != ALIGN_CENTER_VALUE) {
            super.draw(canvas, text, start, end, x, top, y, bottom, paint);
            return;
        }
        // Centre on the text: the platform centre alignment needs API 29.
        Drawable drawable = getDrawable();
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        int transY = y + (fm.descent + fm.ascent) / 2 - drawable.getBounds().height() / 2;
        canvas.save();
        canvas.translate(x, transY);
        drawable.draw(canvas);
        canvas.restore();
    }
}
