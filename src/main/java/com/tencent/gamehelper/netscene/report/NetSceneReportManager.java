/*
 * Lazily created, process-wide entry point for request reporting. Each report method forwards to
 * one composite listener, which here wraps only a StatisticsReportListener. Any Throwable raised
 * while reporting is logged instead of reaching the caller.
 */
package com.tencent.gamehelper.netscene.report;

import com.tencent.common.log.TLog;

import java.util.Map;

public class NetSceneReportManager {
    /**
     * Volatile so that the double-checked locking in getInstance never hands another thread a
     * partly built instance.
     */
    private static volatile NetSceneReportManager instance = null;

    private ReportListener listener;

    /**
     * Private so that instances come only from getInstance; another reporter is added by passing
     * it to the CompositeReportListener built here.
     */
    private NetSceneReportManager() {
        //统计请求结果
        ReportListener statisticsReportListener = new StatisticsReportListener();
        //组合上报
        listener = new CompositeReportListener(statisticsReportListener);
    }

    public static NetSceneReportManager getInstance() {
        if (instance == null) {
            synchronized (NetSceneReportManager.class) {
                if (instance == null) {
                    instance = new NetSceneReportManager();
                }
            }
        }
        return instance;
    }

    //请求失败上报
    public void reportFailure(String service,Map headers, byte[] body, Throwable ex) {
        if (listener != null) {
            // Reporting must not break the request path, so every Throwable, Errors included, is
            // caught here and logged with its message.
            try {
                listener.onFailure(service,headers, body, ex);
            } catch (Throwable e) {
                TLog.e("NetSceneReportManager", e.getMessage(), e);
            }
        }
    }

    //特殊响应码上报
    public void reportResponseCode(String groupName, String eventName, String protoName, int resultCode, long timeCost) {
        if (listener != null) {
            try {
                listener.onResponseCode(groupName, eventName, protoName, resultCode, timeCost);
            } catch (Throwable e) {
                TLog.e("NetSceneReportManager", e.getMessage(), e);
            }
        }
    }

    //请求成功上报
    public void reportSuccess(String groupName, String eventName, String protoName, long byteSize, long timeCost) {
        if (listener != null) {
            try {
                listener.onSuccess(groupName, eventName, protoName, byteSize, timeCost);
            } catch (Throwable e) {
                TLog.e("NetSceneReportManager", e.getMessage(), e);
            }
        }
    }
}
