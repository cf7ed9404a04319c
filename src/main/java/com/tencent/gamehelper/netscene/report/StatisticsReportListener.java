/*
 * Turns each report callback into one RequestRecord and hands it to RequestStatistics. The three
 * callbacks differ only in the result code, time and size they fill in.
 */
package com.tencent.gamehelper.netscene.report;

import com.tencent.gamehelper.request_statistics.RequestRecord;
import com.tencent.gamehelper.request_statistics.RequestStatistics;

import java.util.Map;

public class StatisticsReportListener implements ReportListener {
    @Override
    public void onFailure(String protoName, Map headers, byte[] body, Throwable throwable) {
        RequestStatistics.reportNetRequest(
                new RequestRecord().setProtoName(protoName)
                        .setResultCode(-999)
                        .setTimeCost(0L)
                        .setResponseSize(body != null ? body.length : 0L));
    }

    @Override
    public void onSuccess(String groupName, String eventName, String protoName, long byteSize, long timeCost) {
        RequestStatistics.reportNetRequest(
                new RequestRecord().setProtoName(protoName)
                        .setResultCode(0)
                        .setTimeCost(timeCost)
                        .setResponseSize(byteSize));
    }

    @Override
    public void onResponseCode(String groupName, String eventName, String protoName, int resultCode, long timeCost) {
        // The size is recorded as 0 because only the result code and the time are passed in.
        RequestStatistics.reportNetRequest(
                new RequestRecord().setProtoName(protoName)
                        .setResultCode(resultCode)
                        .setTimeCost(timeCost)
                        .setResponseSize(0L));
    }
}
