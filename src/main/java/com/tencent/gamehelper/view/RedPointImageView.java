/*
 * Image button that can carry a small red dot at its top right corner to tell of something new:
 * shown in state 1 or while the count of new things is above 0. Its content description shows as its word.
 */
package com.tencent.gamehelper.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

public class RedPointImageView extends WordImageView {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int redPointState;
    private int count;
    private float radius = -1;

    public RedPointImageView(Context context) {
        this(context, null);
    }

    public RedPointImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.RED);
    }

    public void setRedPointState(int state) {
        if (redPointState != state) {
            redPointState = state;
            invalidate();
        }
    }

    public void setCount(int count) {
        if (this.count != count) {
            this.count = count;
            invalidate();
        }
    }

    /** Radius of the dot in pixels. */
    public void setRadius(int radius) {
        this.radius = radius;
        invalidate();
    }

    public int getRedPointState() {
        return redPointState;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (redPointState == 1 || count > 0) {
            float r = radius >= 0 ? radius : 3 * getResources().getDisplayMetrics().density;
            canvas.drawCircle(getWidth() - getPaddingRight() - r, getPaddingTop() + r, r, paint);
        }
    }
}
