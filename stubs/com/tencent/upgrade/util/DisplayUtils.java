// Stand-in for Shiply upgrade (com.tencent.upgrade.util.DisplayUtils): dp to px.
package com.tencent.upgrade.util;

import android.content.Context;

public final class DisplayUtils {
    private DisplayUtils() {
    }

    public static int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
