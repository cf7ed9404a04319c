// Stand-in for RFix (com.tencent.rfix.lib.RFixParams): the app and device fields of the patch query.
package com.tencent.rfix.lib;

public class RFixParams {
    public final String appId;
    public final String appKey;
    public String deviceId, deviceManufacturer, deviceModel, appVersion, userId;

    public RFixParams(String appId, String appKey) {
        this.appId = appId;
        this.appKey = appKey;
    }

    public RFixParams setDeviceId(String value) { deviceId = value; return this; }
    public RFixParams setDeviceManufacturer(String value) { deviceManufacturer = value; return this; }
    public RFixParams setDeviceModel(String value) { deviceModel = value; return this; }
    public RFixParams setAppVersion(String value) { appVersion = value; return this; }
    public RFixParams setUserId(String value) { userId = value; return this; }
}
