// Stand-in for the MATI privacy-hook SDK (com.tencent.mati.MatiDeviceInfo): device identifiers through the app's
// DeviceInfoProvider; identifiers answer "" until MatiSdk has started.
package com.tencent.mati;

import android.os.Build;
import android.telephony.TelephonyManager;

import com.tencent.mati.sensitive.DeviceInfoProvider;

public class MatiDeviceInfo {
    private static DeviceInfoProvider ready() {
        return MatiSdk.isStarted() ? MatiSdk.provider() : null;
    }

    public static String getModel(String callFrom) {
        DeviceInfoProvider p = MatiSdk.provider();
        return p != null ? p.getDeviceModel(callFrom) : Build.MODEL;
    }

    public static String getDeviceModel(String callFrom) {
        return getModel(callFrom);
    }

    public static String getDeviceName(String callFrom) {
        return Build.DEVICE;
    }

    public static String getDeviceId(TelephonyManager telephonyManager, String callFrom) {
        DeviceInfoProvider p = ready();
        return p != null ? p.getDeviceId(telephonyManager, callFrom) : "";
    }

    public static String readImei(TelephonyManager telephonyManager, String callFrom) {
        DeviceInfoProvider p = ready();
        return p != null ? p.getImei(telephonyManager, callFrom) : "";
    }

    public static String getSubscriberId(TelephonyManager telephonyManager, String callFrom) {
        DeviceInfoProvider p = ready();
        return p != null ? p.getSubscriberId(telephonyManager, callFrom) : "";
    }
}
