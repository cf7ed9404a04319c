// Stand-in for circleprogress (com.github.lzyzsd:circleprogress, not served here): its unit helper.
package com.github.lzyzsd.circleprogress;

import android.content.res.Resources;

public final class Utils {

    private Utils() {
    }

    /** Density-independent pixels to pixels for the given resources' display density. */
    public static float dp2px(Resources resources, float dp) {
        return dp * resources.getDisplayMetrics().density;
    }
}
