/*
 * Stateless singleton that reports whether a Context is a SingleMomentActivity. A null context
 * gives false because instanceof is false for null.
 */
package com.tencent.gamehelper.ui.moment2.util;

import android.content.Context;

import com.tencent.gamehelper.ui.moment2.SingleMomentActivity;

public final class MomentContextUtil {
    public static final MomentContextUtil INSTANCE = new MomentContextUtil();

    private MomentContextUtil() {

    }

    public final boolean isSingleMomentActivity(Context context) {
        return context instanceof SingleMomentActivity;
    }
}
