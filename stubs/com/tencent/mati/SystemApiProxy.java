// Stand-in for the MATI privacy-hook SDK (com.tencent.mati.SystemApiProxy): Settings.Secure reads through the app's
// DeviceInfoProvider; "" until MatiSdk has started.
package com.tencent.mati;

import android.content.ContentResolver;

import com.tencent.mati.sensitive.DeviceInfoProvider;

public class SystemApiProxy {
    public static String getSecureString(ContentResolver resolver, String field, String callFrom) {
        DeviceInfoProvider p = MatiSdk.isStarted() ? MatiSdk.provider() : null;
        return p != null ? p.getSecureSetting(resolver, field, callFrom) : "";
    }
}
