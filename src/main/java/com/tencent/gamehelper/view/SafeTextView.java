/*
 * A text view that catches a StackOverflowError thrown by the base onDraw and, when that happens,
 * removes itself from layout instead of letting the error propagate.
 */
package com.tencent.gamehelper.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.TextView;

public class SafeTextView extends TextView {
    public SafeTextView(Context context) {
        super(context);
    }

    public SafeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SafeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        try {
            super.onDraw(canvas);
        } catch (StackOverflowError e) {
            // A GONE view is skipped on later frames, so the overflow is not hit again on every
            // redraw.
            setVisibility(GONE);
            invalidate();
        }
    }
}
