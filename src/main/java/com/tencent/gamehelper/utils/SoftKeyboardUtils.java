/*
 * Shows and hides the soft keyboard for a view and tracks its height across launches.
 * getKeyboardHeight loads the stored height from MMKV, falling back to a default dimension.
 * saveKeyboardHeight updates both the in-memory cache and MMKV, and getClampedKeyboardHeight
 * bounds the value by min and max dimension resources. Each cache field uses 0 to mean not loaded.
 */
package com.tencent.gamehelper.utils;

import android.content.Context;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.tencent.gamehelper.global.AppContextHolder;
import com.tencent.gamehelper.global.MmkvPrefs;
import com.tencent.gamehelper.libbaseutils.BaseUtilsDimenIds;

public class SoftKeyboardUtils {
    private static int cachedKeyboardHeight = 0;
    private static int cachedMaxKeyboardHeight = 0;
    private static int cachedMinKeyboardHeight = 0;

    public static int getKeyboardHeight() {
        // The value is loaded lazily once. The default uses getDimension truncated to int, while
        // the min and max use getDimensionPixelSize.
        if (cachedKeyboardHeight == 0) {
            if (MmkvPrefs.getDefault().hasKey("KEY_SOFT_KEYBOARD_HEIGHT")) {
                cachedKeyboardHeight = MmkvPrefs.getDefault().getIntValue("KEY_SOFT_KEYBOARD_HEIGHT");
            } else {
                cachedKeyboardHeight = (int) AppContextHolder.getContext().getResources().getDimension(BaseUtilsDimenIds.defaultKeyboardHeight);
            }
        }
        return cachedKeyboardHeight;
    }

    public static int getMaxKeyboardHeight() {
        if (cachedMaxKeyboardHeight == 0) {
            cachedMaxKeyboardHeight = AppContextHolder.getContext().getResources().getDimensionPixelSize(BaseUtilsDimenIds.maxKeyboardHeight);
        }
        return cachedMaxKeyboardHeight;
    }

    public static int getMinKeyboardHeight() {
        if (cachedMinKeyboardHeight == 0) {
            cachedMinKeyboardHeight = AppContextHolder.getContext().getResources().getDimensionPixelSize(BaseUtilsDimenIds.minKeyboardHeight);
        }
        return cachedMinKeyboardHeight;
    }

    public static int getClampedKeyboardHeight() {
        // Clamps the stored height into [min, max]. With min 200 and max 900, a stored 1200 gives
        // 900 and a stored 100 gives 200.
        return Math.min(getMaxKeyboardHeight(), Math.max(getMinKeyboardHeight(), getKeyboardHeight()));
    }

    public static void hideSoftKeyboard(View view) {
        if (view == null) {
            return;
        }
        Context context = view.getContext();
        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Focus is cleared before the window token is used to hide the input method.
        view.clearFocus();
        if (inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static boolean isSoftKeyboardShowing(View view) {
        // the keyboard counts as shown when the visible frame ends more than 100dp above the screen bottom
        Rect rect = new Rect();
        view.getWindowVisibleDisplayFrame(rect);
        DisplayMetrics metrics = view.getResources().getDisplayMetrics();
        // Example: density 3 gives a 300px threshold; with heightPixels 2400 and visible bottom
        // 1500, the gap of 900 exceeds it, so the result is true.
        return (metrics.heightPixels - rect.bottom) > (metrics.density * 100);
    }

    public static boolean saveKeyboardHeight(int height) {
        // An unchanged height returns false without rewriting storage.
        if (cachedKeyboardHeight == height) {
            return false;
        }
        if (height < 1 || height < getMinKeyboardHeight()) return false;
        // The cache is updated before the synchronous write, so getKeyboardHeight returns the new
        // value even if putIntSync reports failure.
        cachedKeyboardHeight = height;
        return MmkvPrefs.getDefault().putIntSync("KEY_SOFT_KEYBOARD_HEIGHT", height);
    }

    public static void showSoftKeyboard(View view) {
        if (view == null) {
            return;
        }
        // Focus is requested first so the input method has a focused view to attach to.
        view.requestFocus();
        Context context = view.getContext();
        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            inputMethodManager.showSoftInput(view, 0);
        }
    }
}
