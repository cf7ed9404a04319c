/*
 * RadioButton that can show a mark such as a red dot. The public setters forward to a
 * MarkDelegate, which invalidates the button only when a value actually changes. Drawing, layout
 * and touch pass through the delegate just as in the layout hosts.
 */
package com.tencent.bible.widgets.markable;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RadioButton;

import androidx.annotation.RequiresApi;

public class MarkableRadioButton extends RadioButton implements Markable {
    private MarkDelegate delegate;

    public MarkableRadioButton(Context context) {
        super(context);
        initDelegate(null);
    }

    public MarkableRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDelegate(attrs);
    }

    public MarkableRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initDelegate(attrs);
    }

    /**
     * The four-argument form relies on the superclass constructor that exists from API 21 on.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public MarkableRadioButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initDelegate(attrs);
    }

    private void initDelegate(AttributeSet attrs) {
        delegate = new MarkDelegate(this, attrs);
    }

    public void setMarkDrawable(Drawable drawable) {
        // A new drawable also flags the delegate to recompute the mark position on its next draw.
        delegate.setDrawable(drawable);
    }

    public void setMarkOffset(int x, int y) {
        // The offset is added at draw time, so no layout recomputation is needed.
        delegate.setOffset(x, y);
    }

    public void setMarkGravity(int gravity) {
        // Codes 2 to 9 pick a corner or edge as listed at MarkDelegate.setGravity; any other value
        // centers the mark.
        delegate.setGravity(gravity);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        delegate.draw(canvas);
    }

    public void setMarkForced(boolean mark) {
        // Forced marking shows the mark whatever the selected state is.
        delegate.setForceMarked(mark);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        delegate.updateLayout();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (delegate.onTouchEvent(event)) {
            return true;
        }
        return super.onTouchEvent(event);
    }
}
