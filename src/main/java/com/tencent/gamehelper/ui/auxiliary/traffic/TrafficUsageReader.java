/*
 * Reads how many bytes this app's own uid has sent and received since a given time, using
 * NetworkStatsManager summaries. Wi-Fi usage is queried with network type 1 and an empty
 * subscriber id. Mobile usage is queried per SIM subscriber id when either slot reports one, and
 * otherwise with the device's default subscriber id. Total usage adds the two.
 */
package com.tencent.gamehelper.ui.auxiliary.traffic;

import android.app.usage.NetworkStats;
import android.app.usage.NetworkStatsManager;
import android.content.Context;
import android.os.Process;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.tencent.common.log.TLog;
import com.tencent.common.util.SubscriptionUtil;
import com.tencent.mati.MatiDeviceInfo;

public class TrafficUsageReader {

    private Context context;
    private final NetworkStatsManager networkStatsManager;

    public TrafficUsageReader(Context context) {
        this.context = context;
        this.networkStatsManager = (NetworkStatsManager) context.getSystemService(Context.NETWORK_STATS_SERVICE);
    }

    /**
     * Returns summed tx+rx bytes of buckets belonging to this app's uid for the given network type and
     * subscriber, from begin until now; when onlyDataState is true, only buckets in state 1
     * (STATE_DEFAULT) count.
     */
    private long querySummaryUsage(int networkType, long begin, String subscriberId, boolean onlyDataState) {
        long endTimeStamp;
        NetworkStats.Bucket bucket;
        long totalUsage = 0;
        NetworkStats querySummary = null;
        try {
            endTimeStamp = System.currentTimeMillis();
            querySummary = networkStatsManager.querySummary(networkType, subscriberId, begin, endTimeStamp);
            do {
                NetworkStats.Bucket bucket2 = new NetworkStats.Bucket();
                querySummary.getNextBucket(bucket2);
                bucket = bucket2;
                // Other apps' buckets are skipped by comparing against Process.myUid().
                if (bucket.getUid() == Process.myUid() && (!onlyDataState || bucket.getState() == 1)) {
                    // This adds to a running sum, so the result holds the bytes of all matching
                    // buckets.
                    totalUsage += bucket.getTxBytes() + bucket.getRxBytes();
                    TLog.i("GetDataTraffic", "networkType:" + networkType + ", state:" + bucket.getState() + ", uid:" + bucket.getUid() + ", usage:" + totalUsage + ", stat interval:" + (endTimeStamp - begin));
                }
            } while (querySummary.hasNextBucket());
        } catch (Exception e) {
            TLog.e("GetDataTraffic", "", e);
        } catch (Throwable th) {
            if (querySummary != null) {
                querySummary.close();
            }
            throw th;
        }
        if (querySummary != null) {
            querySummary.close();
        }
        return totalUsage;
    }

    public long getTotalUsage(long begin) {
        return getWifiUsage(begin, true) + getMobileUsage(begin, true);
    }

    /**
     * Example: if slot 0 yields a subscriber id and slot 1 yields none, the result is the slot 0
     * query plus the slot 1 query with an empty id; only when both ids are empty is the
     * default-subscriber query returned.
     */
    public long getMobileUsage(long begin, boolean onlyDataState) {
        int subId1 = SubscriptionUtil.getSubscriptionId(0, context);
        int subId2 = SubscriptionUtil.getSubscriptionId(1, context);
        String subid1 = SubscriptionUtil.getSubscriberId(subId1, context);
        String subid2 = SubscriptionUtil.getSubscriberId(subId2, context);
        String subid = getSubscriberId();
        // The default-subscriber query always runs, even when its value is only logged.
        long defaultUsage = querySummaryUsage(0, begin, subid, onlyDataState);
        long usage1 = 0;
        long usage2 = 0;
        long total = defaultUsage;
        if (TextUtils.isEmpty(subid1) && TextUtils.isEmpty(subid2)) {
            total = defaultUsage;
        } else {
            usage1 = querySummaryUsage(0, begin, subid1, onlyDataState);
            usage2 = querySummaryUsage(0, begin, subid2, onlyDataState);
            total = usage2 + usage1;
        }
        TLog.i("GetDataTraffic", "sub1:" + subId1 + ", subid1:" + subid1 + ", sub2:" + subId2 + ", subid2:" + subid2 + ", sub1Usage:" + usage1 + ", sub2Usage:" + usage2 + "， subid:" + subid + ", defaultUsage:" + defaultUsage);
        return total;
    }

    public String getSubscriberId() {
        try {
            // Any throwable, including a missing phone permission, yields an empty string instead
            // of propagating.
            return MatiDeviceInfo.getSubscriberId((TelephonyManager) this.context.getSystemService(Context.TELEPHONY_SERVICE), "com.tencent.gamehelper.ui.auxiliary.traffic.GetDataTraffic.getSubscriberId");
        } catch (Throwable th) {
            TLog.i("GetDataTraffic", "", th);
            return "";
        }
    }

    public long getWifiUsage(long begin, boolean onlyDataState) {
        return querySummaryUsage(1, begin, "", onlyDataState);
    }
}
