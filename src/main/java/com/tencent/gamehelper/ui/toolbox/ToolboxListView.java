/*
 * The toolbox page's list of function sections. Each section style reports the measured size of
 * its cells under its style number (KEY_ITEM_SIZE for the function grid, TOOLBOX_SIZE_KEY for the
 * banner); once the sizes of every visible style are known, applyItemSizes lays the list out again
 * and shows it.
 */
package com.tencent.gamehelper.ui.toolbox;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

import java.util.Map;

public class ToolboxListView extends ListView {
    public static final Integer KEY_ITEM_SIZE = 1;
    public static final Integer TOOLBOX_SIZE_KEY = 2;

    private Map itemSizes;
    private boolean autoScroll = true;

    public ToolboxListView(Context context) {
        super(context);
    }

    public ToolboxListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Keeps the sizes of every style, lays the list out again and shows it. */
    public void applyItemSizes(View root, Map sizes) {
        itemSizes = sizes;
        setVisibility(View.VISIBLE);
        requestLayout();
        if (root != null) {
            root.requestLayout();
        }
    }

    public void setAutoScroll(boolean autoScroll) {
        this.autoScroll = autoScroll;
    }
}
