/*
 * Keeps the left, top and right system-window insets for itself and zeroes them in the caller's
 * Rect, so the base fitSystemWindows only sees the bottom inset.
 */
package com.tencent.gamehelper.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 自定义的详情Inset的LinearLayout
 */

public class CustomInsetsLinearLayout extends LinearLayout {

    /**
     * Indices 0 to 2 hold left, top and right; index 3 is never written.
     */
    private int[] insets = new int[4];

    public CustomInsetsLinearLayout(Context context) {
        super(context);
    }

    public CustomInsetsLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected final boolean fitSystemWindows(Rect insets) {
        this.insets[0] = insets.left;
        this.insets[1] = insets.top;
        this.insets[2] = insets.right;
        insets.left = 0;
        insets.top = 0;
        insets.right = 0;
        //TODO 这个默认实现直接认为所有的inset都消费掉了，而事实上并没有消费底部的inset
        return super.fitSystemWindows(insets);
    }
}
