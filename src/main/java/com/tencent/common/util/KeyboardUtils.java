/*
 * Shows the soft keyboard for a view through SoftInputUtil, and a null view does nothing.
 */
package com.tencent.common.util;

import android.content.Context;
import android.view.View;

/**
 * Soft keyboard helpers.
 */
public class KeyboardUtils {

    public static void showSoftInput(View view, Context context) {
        if (view == null) {
            return;
        }
        SoftInputUtil.setSoftInputVisible(view, true);
    }
}
