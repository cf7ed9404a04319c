/*
 * Builds a plain-text memory report for crash logs: device-wide figures from ActivityManager, then
 * a block of per-process figures for each running process of this app. Everything runs inside one
 * catch-all, so the caller always gets a string, either the report or the text of the exception
 * that stopped it.
 */
package com.tencent.gamehelper.bugly;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Debug;

import com.tencent.gamehelper.global.AppContextHolder;
import com.tencent.hook.MATIHookConfig;

import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

abstract class MemoryInfoDumper {

    public static String getMemoryInfoReport() {
        try {
            StringBuilder allReport = new StringBuilder("");
            allReport.append("\n=========================MemoryInfo start=======================\n");
            ActivityManager activityManager = (ActivityManager) AppContextHolder.getContext().getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
            activityManager.getMemoryInfo(memoryInfo);
            // ActivityManager.MemoryInfo values are in bytes, while the Debug.MemoryInfo totals
            // below are in kilobytes.
            allReport.append(" memoryInfo.availMem ").append(memoryInfo.availMem).append("\n");
            allReport.append(" memoryInfo.totalMem ").append(memoryInfo.totalMem).append("\n");
            allReport.append(" memoryInfo.lowMemory ").append(memoryInfo.lowMemory).append("\n");
            allReport.append(" memoryInfo.threshold ").append(memoryInfo.threshold).append("\n");

            // Running processes are fetched through MATIHookConfig with a caller tag; a null list
            // would throw in the loop and end up as the returned exception text.
            List<ActivityManager.RunningAppProcessInfo> procList = MATIHookConfig.invokeGetRunningAppProcesses(activityManager, "com.tencent.gamehelper.bugly.Util.getMemoryInfo");
            // TreeMap orders the matched processes by ascending pid, so the blocks appear in pid
            // order.
            Map<Integer, String> pidMap = new TreeMap<>();
            for (ActivityManager.RunningAppProcessInfo p : procList) {
                // Using contains rather than equals also matches this app's secondary processes,
                // whose names extend the package name with a suffix such as :push.
                if (p.processName.contains(AppContextHolder.getContext().getPackageName())) {
                    pidMap.put(p.pid, p.processName);
                }
            }
            for (int pid : pidMap.keySet()) {
                // Querying one pid per call keeps each returned Debug.MemoryInfo paired with a
                // known pid and process name for its header line.
                int[] myMempid = new int[]{pid};
                Debug.MemoryInfo[] memoryInfoArray = activityManager.getProcessMemoryInfo(myMempid);
                for (Debug.MemoryInfo pidMemoryInfo : memoryInfoArray) {
                    allReport.append(String.format(Locale.US, "** MEMINFO in pid %d [%s] **\n", myMempid[0], pidMap.get(myMempid[0])));
                    allReport.append(" pidMemoryInfo.getTotalPrivateDirty(): ").append(pidMemoryInfo.getTotalPrivateDirty()).append("\n");
                    allReport.append(" pidMemoryInfo.getTotalPss(): ").append(pidMemoryInfo.getTotalPss()).append("\n");
                    allReport.append(" pidMemoryInfo.getTotalSharedDirty(): ").append(pidMemoryInfo.getTotalSharedDirty()).append("\n");
                    allReport.append(" pidMemoryInfo.dalvikPrivateDirty: ").append(pidMemoryInfo.dalvikPrivateDirty).append("\n");
                    allReport.append(" pidMemoryInfo.dalvikPss: ").append(pidMemoryInfo.dalvikPss).append("\n");
                    allReport.append(" pidMemoryInfo.dalvikSharedDirty: ").append(pidMemoryInfo.dalvikSharedDirty).append("\n");

                    allReport.append(" pidMemoryInfo.nativePrivateDirty: ").append(pidMemoryInfo.nativePrivateDirty).append("\n");
                    allReport.append(" pidMemoryInfo.nativePss: ").append(pidMemoryInfo.nativePss).append("\n");
                    allReport.append(" pidMemoryInfo.nativeSharedDirty: ").append(pidMemoryInfo.nativeSharedDirty).append("\n");
                    allReport.append(" pidMemoryInfo.otherPrivateDirty: ").append(pidMemoryInfo.otherPrivateDirty).append("\n");
                    allReport.append(" pidMemoryInfo.otherPss: ").append(pidMemoryInfo.otherPss).append("\n");
                    allReport.append(" pidMemoryInfo.otherSharedDirty: ").append(pidMemoryInfo.otherSharedDirty).append("\n");
                    allReport.append(" pidMemoryInfo.getMemoryStats(): ").append(pidMemoryInfo.getMemoryStats()).append("\n");
                    //add runtime stats
                    Map<String, String> runtimemem = Debug.getRuntimeStats();
                    // Debug.getRuntimeStats describes the process running this code, so the same
                    // figures follow every pid block.
                    allReport.append(" Debug.getRuntimeStats()\uff1a").append(runtimemem.toString());
                }
            }
            allReport.append("\n=========================MemoryInfo end=======================\n");
            return allReport.toString();
        } catch (Throwable e) {
            // Returning the exception text instead of throwing keeps crash-time callers from
            // failing while they build their report.
            return e.toString();
        }
    }
}
