// Stand-in for RFix (com.tencent.rfix.lib.engine.TinkerResultService): hands a patch run's result to the named
// result service, as an intent with the result code and step times.
package com.tencent.rfix.lib.engine;

import android.content.Context;
import android.content.Intent;

import com.tencent.rfix.loader.log.RFixLog;

public class TinkerResultService {
    private static final String TAG = "RFix.TinkerResultService";

    public static void runResultService(Context context, String resultServiceClass, int resultCode, long dexRecTime, long dexOptTime,
                                        long libRecTime, long resRecTime, long dexOptWaitTime) {
        if (context == null || resultServiceClass == null) {
            RFixLog.w(TAG, "runResultService: no result service");
            return;
        }
        Intent intent = new Intent();
        intent.setClassName(context, resultServiceClass);
        intent.putExtra("result_code", resultCode);
        intent.putExtra("dex_rec_time", dexRecTime);
        intent.putExtra("dex_opt_time", dexOptTime);
        intent.putExtra("lib_rec_time", libRecTime);
        intent.putExtra("res_rec_time", resRecTime);
        intent.putExtra("dex_opt_wait_time", dexOptWaitTime);
        try {
            context.startService(intent);
        } catch (Throwable t) {
            RFixLog.e(TAG, "runResultService fail", t);
        }
    }
}
