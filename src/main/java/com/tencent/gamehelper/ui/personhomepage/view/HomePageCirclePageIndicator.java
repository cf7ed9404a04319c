/*
 * Page dots under the home page's role card pager; the role card layout names this class.
 */
package com.tencent.gamehelper.ui.personhomepage.view;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.gamehelper.view.pagerindicator.CirclePageIndicator;

public class HomePageCirclePageIndicator extends CirclePageIndicator {

    public HomePageCirclePageIndicator(Context context) {
        super(context);
    }

    public HomePageCirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
