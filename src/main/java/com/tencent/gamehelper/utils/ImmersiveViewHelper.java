/*
 * Lets a title bar background reach under the status bar by padding it by the bar's height.
 */
package com.tencent.gamehelper.utils;

import android.view.View;

public class ImmersiveViewHelper {

    public static void apply(View view) {
        if (view == null || view.getTag() == ImmersiveViewHelper.class)
            return;
        view.setTag(ImmersiveViewHelper.class);
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + StatusBarUtil.getStatusBarHeight(),
                view.getPaddingRight(), view.getPaddingBottom());
    }
}
