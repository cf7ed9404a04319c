// Stand-in for the MATI privacy-hook SDK (com.tencent.mati.DeviceInfo): the device model.
package com.tencent.mati;

public class DeviceInfo {
    public static String getModel(String callFrom) {
        return MatiDeviceInfo.getModel(callFrom);
    }
}
