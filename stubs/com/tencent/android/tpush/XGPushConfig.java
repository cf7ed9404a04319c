// Stand-in for TPNS push (com.tencent.android.tpush.XGPushConfig): push settings and the launcher badge count.
package com.tencent.android.tpush;

import android.content.Context;

public class XGPushConfig {
    private static volatile boolean autoInit = true;
    private static volatile int badgeNum;

    public static void setAutoInit(boolean enable) {
        autoInit = enable;
    }

    public static boolean isAutoInit() {
        return autoInit;
    }

    /**
     * This only stores the count; the push SDK also sets the launcher icon badge.
     */
    public static void setBadgeNum(Context context, int num) {
        badgeNum = Math.max(0, num);
    }

    public static void setHuaweiBadgeNum(Context context, int num) {
        setBadgeNum(context, num);
    }

    public static int getBadgeNum() {
        return badgeNum;
    }
}
