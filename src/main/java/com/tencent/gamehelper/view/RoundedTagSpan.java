/*
 * Draws span text inside a stroked rounded rectangle. getSize sets the paint's text size and
 * reserves the text width plus 8×padding. draw outlines a box the text width plus 6×padding wide,
 * centred vertically in the line, then draws the text 3×padding from the left. Only getSize sets
 * the text size; draw uses whatever size the paint already has.
 */
package com.tencent.gamehelper.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

import com.tencent.gamehelper.biz.info.InfoDimenIds;

/**
 * 动态在TextView上显示圆角边框标签
 */
public class RoundedTagSpan extends ReplacementSpan {

    private static int DEFAULT_RADIUS = 10;

    private int backgroundColor = 0;
    private int textColor = 0;
    private int textSize = 0;
    private int radius;
    private int padding = 3;


    public RoundedTagSpan(Context context, int backgroundColor, int textColor) {
        super();
        this.backgroundColor = backgroundColor;
        this.textColor = textColor;

        textSize = context.getResources().getDimensionPixelSize(InfoDimenIds.roundedTagTextSize);
        radius = DEFAULT_RADIUS;
    }

    /**
     * 计算预制的文字的长度
     */
    private float measureWidth(Paint paint, CharSequence text, int start, int end) {
        // With padding 3 this is the text width plus 18px.
        return paint.measureText(text, start, end) + padding * 6;
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        float textWidth = measureWidth(paint, text, start, end);
        //计算边框上下的偏移，使边框垂直居中
        float offX = (bottom - top - (paint.descent() - paint.ascent())) / 2 - padding;
        RectF oval = new RectF(x, top + offX, x + textWidth, bottom - offX);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1);
        paint.setAntiAlias(true);

        paint.setColor(backgroundColor);
        canvas.drawRoundRect(oval, radius, radius, paint);

        //设置文字
        RectF oval2 = new RectF(oval);
        oval2.right = textWidth;
        oval2.bottom = paint.descent() - paint.ascent();
        //实现居中
        oval2.left += (oval.width() - oval2.right) / 2;
        oval2.top += (oval.height() - oval2.bottom) / 2;

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(textColor);
        // The baseline is the centred top minus ascent, and since ascent is negative this moves it
        // down by the text's ascent height.
        canvas.drawText(text, start, end, x + padding * 3, oval2.top - paint.ascent(), paint);
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        paint.setTextSize(textSize);
        // Reserves 8×padding (24px) against the 18px drawn, leaving 6px after the box.
        return Math.round(paint.measureText(text, start, end)) + padding * 8;// 通过这里控制Text的长度
    }
}
