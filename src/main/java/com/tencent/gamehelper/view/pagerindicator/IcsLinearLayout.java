/*
 * The LinearLayout that holds an indicator's tabs. It takes the indicator's style attribute as
 * its default style, so the dividers between tabs (android:divider, showDividers,
 * dividerPadding) come from the indicator's theme style.
 */
package com.tencent.gamehelper.view.pagerindicator;

import android.content.Context;
import android.widget.LinearLayout;

public class IcsLinearLayout extends LinearLayout {
    public IcsLinearLayout(Context context, int defStyleAttr) {
        super(context, null, defStyleAttr);
    }
}
