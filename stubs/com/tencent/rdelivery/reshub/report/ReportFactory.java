// Stand-in for RDelivery ResHub (com.tencent.rdelivery.reshub.report.ReportFactory): download results from network
// results.
package com.tencent.rdelivery.reshub.report;

import com.tencent.raft.standard.net.IRNetwork;

public final class ReportFactory {
    private ReportFactory() {
    }

    /** Code 0 on success, timeoutCode on a timeout, failCode otherwise. */
    public static DownloadResult fromResultInfo(IRNetwork.ResultInfo info, int failCode, int timeoutCode) {
        DownloadResult result = new DownloadResult();
        if (info.isSuccess()) {
            result.setCode(0);
        } else {
            result.setCode(info.getErrorCode() == IRNetwork.ResultInfo.CODE_TIMEOUT ? timeoutCode : failCode);
            result.setError(info.getErrorMessage());
        }
        return result;
    }
}
