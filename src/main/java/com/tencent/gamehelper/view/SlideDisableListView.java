/*
 * A ListView that takes no touch input and measures its height to fit a set number of rows. Row
 * count and row height come from styled attributes. The height is worked out once and reused on
 * later measure passes.
 */
package com.tencent.gamehelper.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.ListView;

import com.tencent.gamehelper.libwidgets.TruncateGroupAttrs;

public class SlideDisableListView extends ListView {
    private int visibleCount = 3;
    private float itemHeight;
    private int cachedHeight = -1;
    private boolean measureOnce = true;

    public SlideDisableListView(Context context) {
        this(context, null);
    }

    public SlideDisableListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlideDisableListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Reads the row count and row height; without the height attribute itemHeight stays 0 and
        // rows are measured from the adapter instead.
        final TypedArray attributeValue = context.getTheme().obtainStyledAttributes(attrs, TruncateGroupAttrs.slideListViewStyleable, defStyleAttr, 0);
        int N = attributeValue.getIndexCount();
        for (int i = 0; i < N; i++) {
            // 获得当前属性值
            int index = attributeValue.getIndex(i);
            if (index == TruncateGroupAttrs.visibleCountAttr) {
                visibleCount = attributeValue.getInteger(index, 3);
            } else if (index == TruncateGroupAttrs.itemHeightAttr) {
                itemHeight = attributeValue.getDimension(index, 90);
            }
        }
        attributeValue.recycle();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Intercepting every touch and then refusing it in onTouchEvent means neither the list nor
        // its rows respond to touch.
        return true;
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        Adapter adapter = getAdapter();
        if (adapter == null) {
            return;
        }

        // measureOnce is never changed, so the height is recomputed only while the cached value is
        // not positive.
        if (!measureOnce || cachedHeight <= 0) {
            int count = adapter.getCount();
            // With fewer items the row count shrinks to the item count, and this change persists
            // in the field; an empty adapter leaves it as is.
            if (count < visibleCount && count > 0) {
                visibleCount = count;
            }
            int childHeight = 0;
            if (itemHeight > 0) {
                childHeight = (int) (visibleCount * itemHeight);
            } else {
                for (int i = 0; i < visibleCount && i < count; i++) {
                    View view = adapter.getView(i, null, this);
                    if (view != null) {
                        view.measure(widthMeasureSpec, heightMeasureSpec);
                        childHeight += view.getMeasuredHeight();
                    }
                }
            }

            // E.g. 3 rows of 90 px with 2 px dividers give 270 + 6 = 276 px.
            childHeight += getDividerHeight() * visibleCount;
            cachedHeight = childHeight;
        }



        setMeasuredDimension(widthMeasureSpec, cachedHeight);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return false;
    }
}
