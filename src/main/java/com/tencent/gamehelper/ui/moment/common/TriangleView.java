/*
 * Draws a filled triangle in a fixed light colour. Its apex sits 7dp in at the top edge, and its
 * base runs along the bottom edge from 4dp to 10dp. onSizeChanged moves the two base points to the
 * view's height. Until the first size change all three points have y 0, so nothing visible is
 * drawn.
 */
package com.tencent.gamehelper.ui.moment.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;

import com.tencent.bible.utils.DisplayUtils;

public class TriangleView extends View {
    private Point mStartPoint;
    private Point mMidPoint;
    private Point mEndPoint;
    private Paint mPaint;

    public TriangleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(0xFFF0F3F7);

        mStartPoint = new Point(DisplayUtils.dpToPx(context, 7), 0);
        mMidPoint = new Point(DisplayUtils.dpToPx(context, 4), 0);
        mEndPoint = new Point(DisplayUtils.dpToPx(context, 10), 0);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        Path path = new Path();
        path.setFillType(Path.FillType.EVEN_ODD);

        path.moveTo(mStartPoint.x, mStartPoint.y);
        path.lineTo(mMidPoint.x, mMidPoint.y);
        path.lineTo(mEndPoint.x, mEndPoint.y);
        path.lineTo(mStartPoint.x, mStartPoint.y);

        path.close();

        canvas.drawPath(path, mPaint);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Only the base points follow the height. The apex stays on the top edge, and no x value
        // changes with the width.
        mMidPoint.y = mEndPoint.y = h;
    }
}
