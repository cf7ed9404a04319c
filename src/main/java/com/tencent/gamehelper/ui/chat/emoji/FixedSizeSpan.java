/*
 * Reserves a blank box of fixed width and height inside text. draw paints nothing, and getSize
 * reports the width and raises the line's ascent to the full height so the line makes room for the
 * box.
 */
package com.tencent.gamehelper.ui.chat.emoji;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.style.ReplacementSpan;

public class FixedSizeSpan extends ReplacementSpan {
    private Integer width = null;
    private Integer height = null;

    public FixedSizeSpan(Integer width, Integer height) {
        this.width = width;
        this.height = height;
    }

    /**
     * Paints nothing, so the reserved area shows whatever lies behind the text.
     */
    public void draw(Canvas canvas, CharSequence text, int start, int end,
                     float x, int top, int y, int bottom, Paint paint) {
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fontMetricsInt) {
        // width and height must be non-null here, since they are unboxed into the Rect. The whole
        // box sits above the baseline: for height 40 the ascent and top become -40, and descent
        // and bottom become 0.
        final Rect rect = new Rect(0, 0, width, height);
        if (fontMetricsInt != null) {
            fontMetricsInt.ascent = -rect.bottom;
            fontMetricsInt.descent = 0;

            fontMetricsInt.top = fontMetricsInt.ascent;
            fontMetricsInt.bottom = 0;
        }
        return rect.right;
    }
}
