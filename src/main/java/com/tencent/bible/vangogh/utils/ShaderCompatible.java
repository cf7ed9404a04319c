/*
 * Decides once, when the class is first loaded, whether shaders should be used. The answer is
 * false only when the device model reported by MatiDeviceInfo matches an entry of
 * blacklistedModels. It is true otherwise, including when the model is empty.
 */
package com.tencent.bible.vangogh.utils;

import android.text.TextUtils;

import com.tencent.mati.MatiDeviceInfo;

public class ShaderCompatible {
    private static final String[] blacklistedModels = new String[]{"HTC D816t"};
    private static boolean supported = true;

    static {
        if (!TextUtils.isEmpty(MatiDeviceInfo.getModel("com.tencent.bible.vangogh.utils.ShaderCompatible.<clinit>"))) {
            for (String model : blacklistedModels) {
                if (model.equals(MatiDeviceInfo.getModel("com.tencent.bible.vangogh.utils.ShaderCompatible.<clinit>"))) {
                    supported = false;
                    break;
                }
            }
        }
    }

    public static boolean isSupported() {
        return supported;
    }
}
