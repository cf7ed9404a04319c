/*
 * Shows and hides the soft keyboard for a view.
 */
package com.tencent.gamehelper.utils;

import android.view.View;

public class KeyboardUtil extends SoftKeyboardUtils {

    public static void hideKeyboard(View view) {
        hideSoftKeyboard(view);
    }

    public static void showKeyboard(View view) {
        showSoftKeyboard(view);
    }
}
