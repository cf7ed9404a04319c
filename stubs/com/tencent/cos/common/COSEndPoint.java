// Stand-in for the COS SDK's COSEndPoint (the storage region).
package com.tencent.cos.common;

public enum COSEndPoint {
    COS_GZ("gz"),
    COS_TJ("tj"),
    COS_SH("sh"),
    COS_SGP("sgp");

    private final String region;

    COSEndPoint(String region) {
        this.region = region;
    }

    public String getRegion() {
        return region;
    }
}
