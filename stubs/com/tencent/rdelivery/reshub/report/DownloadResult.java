// Stand-in for RDelivery ResHub (com.tencent.rdelivery.reshub.report.DownloadResult): outcome of a download.
package com.tencent.rdelivery.reshub.report;

public class DownloadResult {
    private int code;
    private String error;

    public void setCode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public void setError(String error) {
        this.error = error;
    }

    public String getError() {
        return error;
    }

    public boolean isSuccess() {
        return code == 0;
    }
}
