/*
 * Shows or hides a view.
 */
package com.tencent.gamehelper.utils;

import android.view.View;

public class ViewUtils {

    public static void setVisible(View view, boolean visible) {
        BundleUtils.setVisible(view, visible);
    }
}
