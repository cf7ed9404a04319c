// Stand-in for RFix (com.tencent.rfix.lib.RFixInitializer): hands the application and parameters to RFix.
package com.tencent.rfix.lib;

import com.tencent.rfix.entry.RFixApplicationLike;
import com.tencent.rfix.loader.log.RFixLog;

public class RFixInitializer {
    public static void initialize(RFixApplicationLike applicationLike, RFixParams params) {
        if (applicationLike == null || params == null) {
            throw new IllegalArgumentException("RFix initialize: applicationLike and params are required");
        }
        RFix.getInstance().init(applicationLike, params);
        RFixLog.i("RFix.RFixInitializer", "initialize appId=" + params.appId + " user=" + params.userId);
    }
}
