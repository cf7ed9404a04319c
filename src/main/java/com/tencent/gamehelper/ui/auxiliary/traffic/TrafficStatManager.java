/*
 * Reports this app's background network usage once per day through Beacon and MTA events. A
 * NET_STAT event, posted by requestNetStatPermission or handleActivityResult, reaches handleEvent
 * once registerEventListener has been called, and handleEvent runs a ReportTask on the thread
 * pool, which calls reportTraffic. reportTraffic uses ConfigStore's last_report_date to pick the
 * start of the measured interval and to throttle reports to one a day. The reported flag limits
 * each manager instance to one attempt.
 */
package com.tencent.gamehelper.ui.auxiliary.traffic;

import android.Manifest;
import android.app.Activity;
import android.content.Context;

import com.tencent.base.stat.BeaconHelper;
import com.tencent.bible.utils.thread.ThreadPool;
import com.tencent.common.log.TLog;
import com.tencent.common.util.MtaHelper;
import com.tencent.gamehelper.account.AccountManager;
import com.tencent.gamehelper.bdcfg.AppConfig;
import com.tencent.gamehelper.event.EventCenter;
import com.tencent.gamehelper.event.EventHandleHelper;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.game.GameRegistry;
import com.tencent.gamehelper.global.ConfigStore;
import com.tencent.gamehelper.utils.PermissionUtils;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import kotlin.Unit;

public class TrafficStatManager {

    /**
     * When true, the one-day limits, the refusal count and the server switch are bypassed, and
     * reportTraffic measures from time 0.
     */
    private static final boolean debugMode = AppConfig.cacheEnabled;


    private final Context context;
    private EventHandleHelper eventHelper;
    /**
     * Volatile and checked under the lock, so that concurrent ReportTasks produce at most one
     * report per instance.
     */
    private volatile boolean reported;

    public TrafficStatManager(Context context) {
        this.context = context;
    }

    /**
     * Takes megabytes and returns a bucket label; for example, 750 gives "(500, 1000]" and 2500
     * gives "(1G, 3G]", since the upper tiers count 1000 MB as 1G.
     */
    private String formatTrafficRange(long traffic) {
        if (traffic <= 10) {
            return "[0,10]";
        } else if (traffic <= 50) {
            return "(10, 50]";
        } else if (traffic <= 100) {
            return "(50, 100]";
        } else if (traffic <= 200) {
            return "(100, 200]";
        } else if (traffic <= 500) {
            return "(200, 500]";
        } else if (traffic <= 1000) {
            return "(500, 1000]";
        } else if (traffic <= 3 * 1000) {
            return "(1G, 3G]";
        } else if (traffic <= 5 * 1000) {
            return "(3G, 5G]";
        }
        return "(5G, -]";
    }

    public static void handleActivityResult(Activity activity, int requestCode) {
        // 12345 is the request code this class checks for; a match posts NET_STAT so the report
        // runs after returning from the permission screen.
        if (12345 == requestCode && hasNetStatPermission(activity)) {
            EventCenter.getInstance().postEventWithData(EventId.NET_STAT, null);
        }
    }

    public static boolean hasNetStatPermission(Context context) {
        return true;
    }

    /**
     * Runs on the event thread, so the report is handed to the thread pool; other event ids are
     * ignored.
     */
    private Unit handleEvent(EventId id, Object args) {
        switch (id) {
            case NET_STAT:
                ThreadPool.execute(new ReportTask(this));
                break;
            default:
                break;
        }
        return null;
    }

    final void reportTraffic() {
        // Read before the reported check, so it reflects the last completed attempt, possibly from
        // another instance.
        long lastReportTime = ConfigStore.getInstance().getLong("last_report_date");
        synchronized (this) {
            if (reported) {
                TLog.i("TrafficStatManager", "history traffic stat data has be reported, return");
                return;
            }

            // Set before the permission and time checks, so a run that bails out below does not
            // retry within this instance.
            reported = true;
        }
        if (!PermissionUtils.checkPermissions(context, Manifest.permission.READ_PHONE_STATE)) {
            TLog.i("TrafficStatManager", "has no permission");
            MtaHelper.trackEvent("no_phone_permissioin", MtaHelper.getDeviceProperties());
            return;
        }
        long now = Calendar.getInstance().getTimeInMillis();
        // Math.abs also throttles when the stored time lies up to a day in the future.
        if (Math.abs(now - lastReportTime) < 86400000L && !debugMode) {
            TLog.i("TrafficStatManager", "less than a day return, interval:" + (now - lastReportTime) + ", dayInterval:86400000");
            return;
        } else if (debugMode) {
            TLog.i("TrafficStatManager", "reset lastReportDate to zero, original:" + lastReportTime);
            // A start time of 0 measures all recorded history and triggers the history events
            // below.
            lastReportTime = 0;
        }
        // The new timestamp is saved before querying, so a failure during the queries still counts
        // as today's report.
        ConfigStore.getInstance().putLong("last_report_date", System.currentTimeMillis());
        long now2 = System.currentTimeMillis();
        TrafficUsageReader reader = new TrafficUsageReader(context);
        final long totalBackgroundMobileUsage = reader.getMobileUsage(lastReportTime, true);
        final long backgroundUsage = reader.getTotalUsage(lastReportTime);

        final Map map = new HashMap();
        // 1048576 bytes per MB; integer division truncates, so 1.9 MB reports as 1.
        long b = totalBackgroundMobileUsage / 1048576L;
        long b2 = backgroundUsage / 1048576L;
        String uin = AccountManager.getUin();
        map.put("bg_mobile", "" + b);
        map.put("bg_all", "" + b2);
        map.put("uin", uin);
        String subId = reader.getSubscriberId();
        map.put("sub", "" + subId);

        BeaconHelper.reportUserAction("background_traffic", true, -1L, -1L, map);

        Properties properties = MtaHelper.getDeviceProperties();
        properties.setProperty("uin", uin);
        properties.setProperty("bg_mobile", "" + b);
        properties.setProperty("bg_all", "" + b2);
        properties.setProperty("bg_all_range", formatTrafficRange(b2));
        properties.setProperty("bg_mobile_range", formatTrafficRange(b));
        // The history events fire only when measuring from 0, the first report or a debug run.
        if (lastReportTime == 0) {
            BeaconHelper.reportUserAction("history_background_traffic", true, -1L, -1L, map);
            MtaHelper.trackEvent("history_background_traffic", properties);
            TLog.i("TrafficStatManager", "history stat");
        }
        // Regular MTA events are sent only above 20 MB of total background traffic; the Beacon
        // event above is always sent.
        if (lastReportTime != 0 && b2 > 20) {
            MtaHelper.trackEvent("background_traffic", properties);
        }

        TLog.i("TrafficStatManager", "report takes " + (System.currentTimeMillis() - now2) + ", totalBackgroundMobileUsage:" + totalBackgroundMobileUsage + ", backgroundUsage:" + backgroundUsage + ", subId:" + subId + ", uin:" + uin);
    }

    /**
     * Each early return skips saving the request time; only a call that passes every check records
     * last_request_net_stat_perm, which starts the one-day wait.
     */
    public static void requestNetStatPermission(Context context, int requestCode) {
        long lastReportTime = ConfigStore.getInstance().getLong("last_request_net_stat_perm");
        if (System.currentTimeMillis() - lastReportTime < 86400000L && !debugMode) {
            TLog.i("TrafficStatManager", "last report until now less than one day");
            return;
        } else if (hasNetStatPermission(context)) {
            EventCenter.getInstance().postEventWithData(EventId.NET_STAT, null);
            return;
        } else if (ConfigStore.getInstance().getInt("net_stat_refuse_time") > 3 && !debugMode) {
            TLog.i("TrafficStatManager", "refuse net stat perm too many times, total:3");
            MtaHelper.trackEvent("refuse_net_stat");
            return;
        } else if (!MtaHelper.isEventEnabled("enable_net_stat", GameRegistry.getCurrentGameId()) && !debugMode) {
            TLog.i("TrafficStatManager", "TrafficStatManager disabled by server");
            return;
        }
        ConfigStore.getInstance().putLong("last_request_net_stat_perm", System.currentTimeMillis());
    }

    public void registerEventListener() {
        // Must be called before NET_STAT is posted for the report to run; unregisterEventListener
        // releases it and is a no-op if registration never happened.
        eventHelper = EventHandleHelper.createDefault().registerEventIds(EventId.NET_STAT).addEventIdHandler((id, args) -> handleEvent((EventId) id, args));
    }

    public void unregisterEventListener() {
        if (eventHelper != null) {
            eventHelper.unregisterEvents();
        }
    }
}
