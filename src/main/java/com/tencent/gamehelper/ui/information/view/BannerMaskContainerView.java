/*
 * Frame layout that keeps a banner count set from outside and redraws itself whenever that count
 * changes.
 */
package com.tencent.gamehelper.ui.information.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Frame around the banner pager; BannerView tells it how many banners the pager holds.
 */
public class BannerMaskContainerView extends FrameLayout {
    private int itemCount;

    public BannerMaskContainerView(Context context) {
        super(context);
    }

    public BannerMaskContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BannerMaskContainerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setItemCount(int count) {
        // Redraws only on a real change, so setting 3 while the count is already 3 causes no
        // invalidate.
        if (itemCount != count) {
            itemCount = count;
            invalidate();
        }
    }

    public int getItemCount() {
        return itemCount;
    }
}
