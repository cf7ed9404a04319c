/*
 * Converts a dp value to pixels using the application context held by AppContextHolder.
 */
package com.tencent.gamehelper.utils;

import com.tencent.bible.utils.DisplayUtils;
import com.tencent.gamehelper.global.AppContextHolder;

/**
 * dp/sp 转换工具
 */

public abstract class DisplayHelper {

    /**
     * dp/sp转像素
     */
    public static final int toPixels(int dp) {
        return DisplayUtils.dp2px(AppContextHolder.getContext(), dp);
    }
}
