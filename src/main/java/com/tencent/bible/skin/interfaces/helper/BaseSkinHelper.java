/*
 * Common base for every skin helper type, with a static resource id filter.
 */
package com.tencent.bible.skin.interfaces.helper;

import android.util.AttributeSet;

public abstract class BaseSkinHelper {

    // 资源 id 为 0 或其十六进制形式以 "1" 开头时视为无效，返回 0
    public static final int sanitizeResId(int resId) {
        // toHexString drops leading zeros, so 0x01010000 becomes "1010000" and returns 0, while
        // 0x7f080001 is kept.
        return resId == 0
                ? 0
                : Integer.toHexString(resId).startsWith("1")
                ? 0
                : resId;
    }
    
    public abstract void clearSkin();

    public abstract void applyAttributes(AttributeSet attrs, int defStyleAttr);
}
