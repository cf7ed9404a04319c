/*
 * Draws span text on a filled tag whose top-right corner is cut off diagonally. The tag's height
 * comes from the constructor and is placed at line top plus padding plus topOffset, not from the
 * font metrics. getSize sets the paint's text size and reserves the text width plus 8×padding;
 * draw fills a box the text width plus 6×padding wide and draws the text 3×padding from the left.
 * CORNER_SIZE (3.5dp) and padding (1dp) are converted to pixels with the application context.
 */
package com.tencent.gamehelper.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

import com.tencent.bible.utils.DisplayUtils;
import com.tencent.gamehelper.biz.info.InfoDimenIds;
import com.tencent.gamehelper.global.AppContextHolder;

public class ArrowTagSpan extends ReplacementSpan {

    /**
     * Static, so it is converted to pixels once for the class and shared by every instance.
     */
    private static int CORNER_SIZE = DisplayUtils.dpToPx(AppContextHolder.getContext(), 3.5f);

    private int backgroundColor = 0;
    private int textColor = 0;
    private int textSize = 0;
    private int padding = DisplayUtils.dpToPx(AppContextHolder.getContext(), 1);

    private int height = 0;
    private int topOffset = 0;

    public ArrowTagSpan(Context context, int backgroundColor, int textColor, int height, int topOffset) {
        super();
        this.backgroundColor = backgroundColor;
        this.textColor = textColor;
        this.textSize = context.getResources().getDimensionPixelSize(InfoDimenIds.arrowTagTextSize);
        this.height = height;
        this.topOffset = topOffset;
    }

    /**
     * 计算预制的文字的长度
     */
    private float measureWidth(Paint paint, CharSequence text, int start, int end) {
        return paint.measureText(text, start, end) + padding * 6;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        float textWidth = measureWidth(paint, text, start, end);

        float descent = paint.descent();
        float ascent = paint.ascent();

        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setColor(backgroundColor);
        // Vertical placement ignores the line's bottom: with top 0, padding 3px, topOffset 2 and
        // height 45, the box runs from 5 to 50.
        RectF oval = new RectF(x, top + padding + topOffset, x + textWidth, top + padding + topOffset + height);

        //背景形状：右上角切去一角的矩形
        Path path = new Path();
        //移动到起始位置
        path.moveTo(oval.left, oval.top);
        //生成一段直线
        path.lineTo(oval.right - CORNER_SIZE, oval.top);
        //生成一段直线
        path.lineTo(oval.right, oval.top + CORNER_SIZE);
        //生成一段直线
        path.lineTo(oval.right, oval.bottom);
        // Bottom edge back to the left side; the diagonal from right-CORNER_SIZE on the top edge
        // down CORNER_SIZE on the right edge forms the cut corner.
        path.lineTo(oval.left, oval.bottom);
        //生成一段直线
        path.lineTo(oval.left, oval.top);
        //闭合路径
        path.close();
        // FILL_AND_STROKE fills the shape and also strokes its outline in the same color.
        canvas.drawPath(path, paint);

        //设置文字
        RectF oval2 = new RectF(oval);
        oval2.right = textWidth;
        oval2.bottom = paint.descent() - paint.ascent();
        //实现居中
        oval2.left += (oval.width() - oval2.right) / 2;
        // Centres the text height in the box: a 45px box and 39px text put the top 3px below the
        // box top.
        oval2.top += (oval.height() - oval2.bottom) / 2;

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(textColor);
        // The text's x is always 3×padding from the span start; only the vertical position uses
        // the centred rectangle.
        canvas.drawText(text, start, end, x + padding * 3, oval2.top - paint.ascent(), paint);
    }


    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        paint.setTextSize(textSize);
        // Reserves 8×padding against the 6×padding drawn, leaving a 2×padding gap after the tag.
        return Math.round(paint.measureText(text, start, end)) + padding * 8;// 通过这里控制Text的长度
    }
}
