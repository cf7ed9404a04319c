/*
 * RelativeLayout host for a mark: a MarkDelegate built in each constructor keeps the mark's
 * drawable, position and visibility. This class only routes drawing, layout and touch to that
 * delegate.
 */
package com.tencent.bible.widgets.markable;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class MarkRelativeLayout extends RelativeLayout implements Markable {
    private MarkDelegate delegate;

    public MarkRelativeLayout(Context context) {
        super(context);
        initDelegate(null);
    }

    public MarkRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDelegate(attrs);
    }

    public MarkRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initDelegate(attrs);
    }

    private void initDelegate(AttributeSet attrs) {
        delegate = new MarkDelegate(this, attrs);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Drawing the mark after the children are dispatched keeps it above them.
        super.dispatchDraw(canvas);
        delegate.draw(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The layout pass sets the final size first; updateLayout then recomputes the mark
        // position from that size.
        super.onLayout(changed, l, t, r, b);
        delegate.updateLayout();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A true result from the delegate consumes the event and skips RelativeLayout's own
        // handling.
        if (delegate.onTouchEvent(event)) {
            return true;
        }
        return super.onTouchEvent(event);
    }
}
