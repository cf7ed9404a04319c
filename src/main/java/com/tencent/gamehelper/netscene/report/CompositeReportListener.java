/*
 * Fans each report callback out to a fixed list of listeners, in the order they were passed to the
 * constructor, so one reporter can stand in for several.
 */
package com.tencent.gamehelper.netscene.report;

import java.util.ArrayList;
import java.util.Map;

public class CompositeReportListener implements ReportListener {
    private ArrayList<ReportListener> listeners = new ArrayList<>();

    /**
     * A null varargs array and null entries are both skipped, so the list only ever holds non-null
     * listeners; passing none gives a listener that does nothing.
     */
    public CompositeReportListener(ReportListener... listeners) {
        if (listeners != null) {
            for (ReportListener listener : listeners) {
                if (listener != null) {
                    this.listeners.add(listener);
                }
            }
        }
    }

    @Override
    public void onFailure(String service,Map headers, byte[] body, Throwable ex) {
        // An exception from one listener ends the loop, so the listeners after it miss that
        // callback; NetSceneReportManager catches such exceptions around its calls.
        for (ReportListener listener : listeners) {
            if (listener != null) {
                listener.onFailure(service,headers,body, ex);
            }
        }
    }

    @Override
    public void onSuccess(String groupName, String eventName, String protoName, long byteSize, long timeCost) {
        for (ReportListener listener : listeners) {
            if (listener != null) {
                listener.onSuccess(groupName, eventName, protoName, byteSize, timeCost);
            }
        }
    }

    @Override
    public void onResponseCode(String groupName, String eventName, String protoName, int resultCode, long timeCost) {
        for (ReportListener listener : listeners) {
            if (listener != null) {
                listener.onResponseCode(groupName, eventName, protoName, resultCode, timeCost);
            }
        }
    }
}
