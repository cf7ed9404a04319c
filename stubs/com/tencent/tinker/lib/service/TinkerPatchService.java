// Stand-in for Tinker (com.tencent.tinker.lib.service.TinkerPatchService): reads the result-service class from the
// patch intent.
package com.tencent.tinker.lib.service;

import android.content.Intent;

public class TinkerPatchService {
    public static final String RESULT_CLASS_EXTRA = "patch_result_class";

    public static String getPatchResultExtra(Intent intent) {
        if (intent == null) {
            throw new IllegalArgumentException("getPatchResultExtra, but intent is null");
        }
        return intent.getStringExtra(RESULT_CLASS_EXTRA);
    }
}
