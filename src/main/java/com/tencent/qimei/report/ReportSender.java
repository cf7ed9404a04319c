package com.tencent.qimei.report;

import com.tencent.qimei.annotation.LookupName;
import com.tencent.qimei.event.ReportData;
import com.tencent.qimei.event.ReportManager;

/**
 * Sample event & error info.
 */
public class ReportSender {

    @LookupName(name = "k1")
    public static int sendSample(int type, int random, int what) {
        ReportManager manager = ReportManager.getInstance();
        ReportData data = new ReportData();
        data.params.put("6", String.valueOf(type));
        data.params.put("7", String.valueOf(random));
        data.params.put("8", String.valueOf(what));
        manager.send(data, "", QimeiConfig.getInstance().appKey);
        return 0;
    }

    @LookupName(name = "k2")
    public static int sendError(int type, int random, int what) {
        ReportManager manager = ReportManager.getInstance();
        ReportData data = new ReportData();
        data.params.put("6", String.valueOf(type));
        data.params.put("7", String.valueOf(random));
        data.params.put("8", String.valueOf(what));
        manager.send(data, "", QimeiConfig.getInstance().appKey);
        return 0;
    }
}
