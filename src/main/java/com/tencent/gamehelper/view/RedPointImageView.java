/*
 * Image button that can carry a small red dot at its top right corner (state 1) to tell of
 * something new; state 0 hides the dot.
 */
package com.tencent.gamehelper.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class RedPointImageView extends AppCompatImageView {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int redPointState;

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

    public int getRedPointState() {
        return redPointState;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (redPointState == 1) {
            float r = 3 * getResources().getDisplayMetrics().density;
            canvas.drawCircle(getWidth() - getPaddingRight() - r, getPaddingTop() + r, r, paint);
        }
    }
}
