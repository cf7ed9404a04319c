/*
 * Horizontal list that keeps its parent from intercepting touches during a drag. When the
 * reboundOnFling attribute is true, it also calls rebound after a fling and when the finger lifts.
 */
package com.tencent.gamehelper.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewParent;

import com.meetme.android.horizontallistview.HorizontalListView;
import com.tencent.gamehelper.libwidgets.R;

public class CustomHorizontalListView extends HorizontalListView {
    private boolean reboundOnFling = false;
    private ViewParent parentView;

    public CustomHorizontalListView(Context context) {
        this(context, null);
    }

    public CustomHorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only reboundOnFling is read, defaulting to false, and the TypedArray is recycled after
        // the loop.
        TypedArray ta = context.getTheme().obtainStyledAttributes(attrs, R.styleable.CustomHorizontalListView, 0, 0);
        int count = ta.getIndexCount();
        int attr = 0;
        for (int index=0; index<count; ++index) {
            attr = ta.getIndex(index);
            if (attr == R.styleable.CustomHorizontalListView_reboundOnFling) {
                reboundOnFling = ta.getBoolean(attr, false);
            }
        }
        ta.recycle();
    }

    @Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// While parentView is set, a move asks it not to intercept, and up or cancel gives
		// interception back, so the parent stays out only for the drag.
		parentView = getParent();
		if(event.getAction() == MotionEvent.ACTION_MOVE && parentView != null)
		{
			parentView.requestDisallowInterceptTouchEvent(true);
		}
		if((event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) && parentView != null)
		{
			parentView.requestDisallowInterceptTouchEvent(false);
		}
		return super.dispatchTouchEvent(event);
	}
    
	@Override
	protected boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // Without rebound, the base fling result is returned. With it, the base fling still runs,
        // followed by rebound and a relayout, and the fling always counts as handled.
        if (!reboundOnFling) {
            return super.onFling(e1, e2, velocityX, velocityY);
        }

        super.onFling(e1, e2, velocityX, velocityY);

        rebound();
        requestLayout();

        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && reboundOnFling) {
            rebound();
        }

        return super.onTouchEvent(event);
    }
}
