/*
 * Base pager of the home-page role cards; its page listeners are the ViewPager ones.
 */
package com.tencent.gamehelper.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

public class HomePageBaseViewPager extends ViewPager {
    public HomePageBaseViewPager(Context context) {
        super(context);
    }

    public HomePageBaseViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
