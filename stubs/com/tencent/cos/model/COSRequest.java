// Stand-in for the COS SDK's COSRequest (a request to the storage).
package com.tencent.cos.model;

public class COSRequest {
    protected String bucket;
    protected String cosPath;
    protected String sign;

    public void setBucket(String bucket) {
        this.bucket = bucket;
    }

    public String getBucket() {
        return bucket;
    }

    public void setCosPath(String cosPath) {
        this.cosPath = cosPath;
    }

    public String getCosPath() {
        return cosPath;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getSign() {
        return sign;
    }
}
