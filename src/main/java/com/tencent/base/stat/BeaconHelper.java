/*
 * Forwards a user-action event to BeaconStat as a realtime report with an empty app key, after
 * logging every field. costTime and appSize only appear in the log, and any exception is logged
 * rather than thrown.
 */
package com.tencent.base.stat;

import android.util.Log;

import com.tencent.beacon.event.open.EventType;
import com.tencent.common.log.TLog;

import java.util.Map;

public class BeaconHelper {

    public static void reportUserAction(String event, boolean eventResult, long costTime, long appSize, Map<String, String> params) {
        try {
            TLog.d("BeaconHelper", String.format("onUserAction name:%s success:%b elapse:%d size:%d params:%s", event, eventResult, costTime, appSize, params));
            BeaconStat.report2("", event, params, EventType.REALTIME, eventResult);
        } catch (Exception e) {
            Log.e("BeaconHelper", e.toString());
        }
    }
}
