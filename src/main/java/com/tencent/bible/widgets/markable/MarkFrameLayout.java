/*
 * FrameLayout that draws a mark over its children and lets the mark see touches first. All mark
 * state is held by a MarkDelegate created in every constructor.
 */
package com.tencent.bible.widgets.markable;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class MarkFrameLayout extends FrameLayout implements Markable {
    private MarkDelegate delegate;

    public MarkFrameLayout(Context context) {
        super(context);
        initDelegate(null);
    }

    public MarkFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDelegate(attrs);
    }

    public MarkFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initDelegate(attrs);
    }

    private void initDelegate(AttributeSet attrs) {
        delegate = new MarkDelegate(this, attrs);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children are drawn first so the mark is painted on top of them.
        super.dispatchDraw(canvas);
        delegate.draw(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Runs after super so the delegate places the mark against the final width and height.
        super.onLayout(changed, l, t, r, b);
        delegate.updateLayout();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The delegate gets the event first; normal FrameLayout handling runs only when it
        // declines.
        if (delegate.onTouchEvent(event)) {
            return true;
        }
        return super.onTouchEvent(event);
    }
}
