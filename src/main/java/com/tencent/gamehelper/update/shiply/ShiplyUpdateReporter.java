/*
 * Measures and reports how long three app-update steps take: full download, diff download and diff
 * merge. Each step has a mark method that stores the current wall-clock time in statusStartTimes
 * under a HandleStatus key. A matching report method turns the time since that mark into a cost
 * and sends one analytics event through MtaHelper.trackEvent. A mark must come before its report,
 * or the cost is -1. Start times are overwritten by the next mark and never removed, so each
 * report measures from the latest mark of its own step.
 */
package com.tencent.gamehelper.update.shiply;

import com.tencent.common.log.TLog;
import com.tencent.common.util.MtaHelper;
import com.tencent.upgrade.bean.ApkBasicInfo;
import com.tencent.upgrade.bean.DiffPkgInfo;
import com.tencent.upgrade.core.AbsApkInfoHandler;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.collections.MapsKt;

/**
 * Shiply 事件上报统一处理
 */
public final class ShiplyUpdateReporter {
    private final String logTag = "ShiplyUpdateReporter";
    /**
     * Prefix for every event name, which gives names such as app_update_full_download_finish.
     */
    private final String eventPrefix = "app_update";
    // 重点事件开始时间
    private final Map<AbsApkInfoHandler.HandleStatus, Long> statusStartTimes = new HashMap<>();

    public final void markFullDownloadStart() {
        statusStartTimes.put(AbsApkInfoHandler.HandleStatus.DOWNLOAD_FULL_FILE_START, System.currentTimeMillis());
    }

    /**
     * Sends the cost since markFullDownloadStart, plus apkSize when apkBasicInfo is non-null; with
     * null info the extras are empty and reportEvent falls back to an empty version name and
     * version code 0.
     */
    public final void reportFullDownloadFinish(boolean isSuccess, int errCode, ApkBasicInfo apkBasicInfo) {
        long calculateCost = calculateCost(AbsApkInfoHandler.HandleStatus.DOWNLOAD_FULL_FILE_START);
        reportEvent(eventPrefix + "_full_download_finish", calculateCost, errCode, isSuccess, apkBasicInfo,
                apkBasicInfo == null ? MapsKt.emptyMap() : MapsKt.mapOf(TuplesKt.to("apkSize", Long.valueOf(apkBasicInfo.getApkSize()))));
    }

    public final void markMergeStart() {
        statusStartTimes.put(AbsApkInfoHandler.HandleStatus.MERGE_START, System.currentTimeMillis());
    }

    /**
     * Merge events carry no extra parameters beyond the common ones built in reportEvent.
     */
    public final void reportDiffMergeFinish(boolean isSuccess, int errCode, ApkBasicInfo apkBasicInfo) {
        long calculateCost = calculateCost(AbsApkInfoHandler.HandleStatus.MERGE_START);
        reportEvent(eventPrefix + "_diff_merge_finish", calculateCost, errCode, isSuccess, apkBasicInfo, MapsKt.emptyMap());
    }

    public final void markDiffDownloadStart() {
        statusStartTimes.put(AbsApkInfoHandler.HandleStatus.DOWNLOAD_DIFF_FILE_START, System.currentTimeMillis());
    }

    public final void reportDiffDownloadFinish(boolean isSuccess, int errCode, ApkBasicInfo apkBasicInfo) {
        DiffPkgInfo diffPkg;
        long calculateCost = calculateCost(AbsApkInfoHandler.HandleStatus.DOWNLOAD_DIFF_FILE_START);
        String eventName = eventPrefix + "_diff_download_finish";
        Map<String, Object> emptyParams = MapsKt.emptyMap();
        if (apkBasicInfo != null) {
            diffPkg = apkBasicInfo.getDiffPkg();
        } else {
            diffPkg = null;
        }
        // diffSize is added only when both apkBasicInfo and its diff package are non-null;
        // otherwise the event has no extra fields.
        reportEvent(eventName, calculateCost, errCode, isSuccess, apkBasicInfo, diffPkg == null ? emptyParams :
                MapsKt.mapOf(TuplesKt.to("diffSize", Long.valueOf(diffPkg.getSize()))));
    }

    /**
     * Returns the milliseconds since the stored start of handleStatus; for example, a start of
     * 1000 and a current time of 3500 give 2500. Without a prior mark it logs an error and returns
     * -1, so a cost of -1 in the data means the mark call never happened.
     */
    private final long calculateCost(AbsApkInfoHandler.HandleStatus handleStatus) {
        Long startTime = statusStartTimes.get(handleStatus);
        if (startTime != null) {
            return System.currentTimeMillis() - startTime.longValue();
        }
        TLog.e(logTag, "calculateCost error, start status not found: " + handleStatus);
        return -1L;
    }

    /**
     * Builds the parameters in three layers: event, cost, errCode and isSuccess; then the target
     * version fields from apkBasicInfo; then the non-null extras. Each later layer is merged last,
     * so an extra whose key matches an earlier one replaces it.
     */
    private final void reportEvent(String eventName, long cost, int errCode, boolean isSuccess, ApkBasicInfo apkBasicInfo, Map<String, Object> extraParams) {
        String targetVersionName;
        String versionName;
        Map eventParams = MapsKt.mutableMapOf(TuplesKt.to("event", eventName), TuplesKt.to("cost", cost),
                TuplesKt.to("errCode", errCode), TuplesKt.to("isSuccess", isSuccess));
        Pair[] pairArr = new Pair[2];
        if (apkBasicInfo != null) {
            versionName = apkBasicInfo.getVersionName();
        } else {
            versionName = null;
        }
        // A null version name becomes an empty string, and a null apkBasicInfo gives version code
        // 0, so no null value reaches the Properties copy below.
        if (versionName != null) {
            targetVersionName = versionName;
        } else {
            targetVersionName = "";
        }
        Pair versionNamePair = TuplesKt.to("targetVersionName", targetVersionName);
        int targetVersionCode = 0;
        pairArr[0] = versionNamePair;
        if (apkBasicInfo != null) {
            targetVersionCode = apkBasicInfo.getVersionCode();
        }
        pairArr[1] = TuplesKt.to("targetVersionCode", Integer.valueOf(targetVersionCode));
        Map targetParams = MapsKt.mutableMapOf(pairArr);
        Map linkedHashMap = new LinkedHashMap<>();
        // Null extra values are skipped because Properties, being a Hashtable, throws
        // NullPointerException on a null value.
        for (Map.Entry<String, Object> entry : extraParams.entrySet()) {
            if (entry.getValue() != null) {
                linkedHashMap.put(entry.getKey(), entry.getValue());
            }
        }
        eventParams.putAll(targetParams);
        eventParams.putAll(linkedHashMap);
        // The event name is sent twice: as the tracked event name and as the event parameter
        // inside the properties.
        Properties properties = new Properties();
        properties.putAll(eventParams);
        MtaHelper.trackEvent(eventName, properties);
    }
}
