/*
 * Pairs a weakly held view with its colors and skin type, and compares two such records.
 */
package com.tencent.skin;

import android.view.View;

import java.lang.ref.WeakReference;

/**
 * 换肤目标对象封装
 */

class SkinTarget {
    WeakReference viewRef;
    int[] colors;
    SkinSupportType skinType;

    SkinTarget(WeakReference viewRef, int[] colors, SkinSupportType skinType) {
        this.viewRef = viewRef;
        this.colors = colors;
        this.skinType = skinType;
    }

    boolean isSameTarget(SkinTarget skinTarget) {
        View view = (View) viewRef.get();
        View targetView = (View) skinTarget.viewRef.get();
        // A cleared reference on either side gives false, so collected views never match.
        if (view != null && targetView != null && view == targetView && skinType == skinTarget.skinType) {
            return true;
        }
        return false;
    }
}
