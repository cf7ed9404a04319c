// Stand-in for Midas payment's APMidasBaseRequest (the fields of a payment request).
package com.tencent.midas.api.request;

public abstract class APMidasBaseRequest {
    public String offerId;
    public String openId;
    public String openKey;
    public String sessionId;
    public String sessionType;
    public String zoneId;
    public String pf;
    public String pfKey;
    public String acctType;
    public String saveValue;
    public boolean isCanChange = true;
    public String reserv;
    private String unit;

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getUnit() {
        return unit;
    }
}
