/*
 * A SlidingDrawer that sizes itself to its handle plus its measured content, instead of filling
 * the whole space it is offered. The constructor reads the topOffset, bottomOffset and orientation
 * attributes. An orientation value of 1, which is also the default, is treated as vertical.
 * onMeasure measures the handle first and gives the content whatever room is left.
 */
package com.tencent.gamehelper.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SlidingDrawer;

public class WrapSlidingDrawer extends SlidingDrawer {

    private int topOffset;

    private int bottomOffset;

    private boolean vertical;


    public WrapSlidingDrawer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WrapSlidingDrawer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The attributes are read from the AttributeSet as styled attributes, in one call; its ids
        // stand in ascending order, as obtainStyledAttributes needs.
        TypedArray a = context.obtainStyledAttributes(attrs,
                new int[] {android.R.attr.orientation, android.R.attr.bottomOffset, android.R.attr.topOffset});
        int orientation = a.getInt(0, 1);
        bottomOffset = (int) a.getDimension(1, 0);
        topOffset = (int) a.getDimension(2, 0);
        a.recycle();
        vertical = orientation == 1;

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec){
        final int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);

        final int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);

        // Both dimensions need a bound, because the content is sized from the space left over.
        if (widthSpecMode == MeasureSpec.UNSPECIFIED || heightSpecMode == MeasureSpec.UNSPECIFIED) {
            throw new RuntimeException("SlidingDrawer cannot have UNSPECIFIED dimensions");
        }

        final View handle = getHandle();
        final View content = getContent();
        measureChild(handle, widthMeasureSpec, heightMeasureSpec);

        // Example: height spec 1000 AT_MOST, handle 100 tall, topOffset 20 gives the content an
        // AT_MOST 880 spec. If the content measures 300, the drawer reports 420.
        if(vertical){
            int height = heightSpecSize - handle.getMeasuredHeight() - topOffset;
            content.measure(MeasureSpec.makeMeasureSpec(widthSpecSize, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, heightSpecMode));

            heightSpecSize = handle.getMeasuredHeight() + content.getMeasuredHeight() + topOffset;
        }else{
            // Horizontally the same sum runs on widths, still using topOffset as the offset.
            final int width = widthSpecSize - handle.getMeasuredWidth() - topOffset;
            content.measure(MeasureSpec.makeMeasureSpec(width, widthSpecMode),
                    MeasureSpec.makeMeasureSpec(heightSpecSize, MeasureSpec.EXACTLY));

            widthSpecSize = handle.getMeasuredWidth() + content.getMeasuredWidth() + topOffset;
        }

        setMeasuredDimension(widthSpecSize, heightSpecSize);
    }
}
