/*
 * Decides whether a guide should be shown. It answers true only when GameManager.isCFIP() holds
 * and a stored flag has not yet been set.
 */
package com.tencent.gamehelper.biz.moment;

import android.content.Context;

import com.tencent.gamehelper.global.MmkvPrefs;
import com.tencent.gamehelper.manager.GameManager;

public class ImmersionGuideHelper {

    public static boolean shouldShowImmersionGuide(Context context) {
        GameManager.getInstance();
        if (!GameManager.isCFIP()) {
            return false;
        }

        boolean isGuideShown = MmkvPrefs.getDefault()
                .getBooleanOrDefault("CFIP_IMMERSION_VIDEO_GUIDE_IS_SHOW", false);
        if (isGuideShown) {
            return false;
        }
        // The flag is written synchronously before true is returned. Every later call therefore
        // returns false, even if the caller never actually shows the guide.
        MmkvPrefs.getDefault().putBooleanSync("CFIP_IMMERSION_VIDEO_GUIDE_IS_SHOW", true);
        return true;
    }

}
