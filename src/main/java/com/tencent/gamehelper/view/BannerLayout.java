/*
 * Relative layout that posts its own height as a toolbox size-change event after every layout
 * pass.
 */
package com.tencent.gamehelper.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.tencent.gamehelper.event.EventCenter;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.ui.toolbox.ToolboxListView;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * banner layout控件，布局后把自身高度通过事件通知出去
 */

public class BannerLayout  extends RelativeLayout{

    /**
     * Last height seen in onSizeChanged; Android calls that before onLayout in the same layout
     * pass, so onLayout posts the fresh value.
     */
    private int bannerHeight = 0;

    public BannerLayout(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Nothing is posted until a nonzero height is known; after that an event goes out on every
        // layout, even when the height is unchanged.
        if(bannerHeight != 0){
            Map dataMap = new HashMap();
            // The payload is a two-element list, first 0 then the height, e.g. [0, 180] for a
            // 180px banner.
            dataMap.put(ToolboxListView.TOOLBOX_SIZE_KEY, Arrays.asList(0, bannerHeight));
            EventCenter.getInstance().postEventWithData(EventId.ON_TOOLBOX_CHANGE_SIZE, dataMap);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        bannerHeight = h;
    }
}
